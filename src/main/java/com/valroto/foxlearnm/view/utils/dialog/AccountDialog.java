/*
 * A dialog that shows a fixed HTML question-and-answer text inside an inflated frame layout sized
 * to 80% of the screen. onCreate removes the title bar, inflates and sizes the content, then feeds
 * the string built by getMyAccountConsumeExplain through Html.fromHtml into the text view. The
 * back key dismisses it.
 */
package com.valroto.foxlearnm.view.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valroto.foxlearnm.R;

public class AccountDialog  extends Dialog {

	/**
	 * Kept so onCreate can inflate the layout and read the display metrics; both constructors
	 * assign it.
	 */
	private Context context;
	public AccountDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public AccountDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
	}

	/**
	 * Window features must be requested before setContentView, otherwise Android throws, so the
	 * order of the first steps matters. Width and height are truncated to int, so a 1080 by 1920
	 * screen gives 864 by 1536.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated without a parent, so the layout's own root size attributes are not applied; the
		// FrameLayout.LayoutParams set below supply the size instead.
		FrameLayout	chartContent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.my_account_dialog_content, null);
		setContentView(chartContent);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		 int scrWidth = (int) (dm.widthPixels * 0.8);
		 int scrHeight = (int) (dm.heightPixels * 0.8);
		 FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scrWidth, scrHeight);
		 chartContent.setLayoutParams(layoutParams);
		 TextView explainText = (TextView) chartContent.findViewById(R.id.my_account_consume_explain_Textview);
		 // Html.fromHtml turns the font tags into colour spans and the br tags into line breaks;
		 // LinkMovementMethod makes any link spans respond to taps and lets the text scroll.
		 CharSequence charSequence = Html.fromHtml(getMyAccountConsumeExplain());
		 explainText.setText(charSequence);
		 explainText.setMovementMethod(LinkMovementMethod.getInstance()); 
	}
	/**
	 * Question lines are red and answers black, with dashed rows between entries. <br> breaks the
	 * lines and &nbsp; indents continuation lines.
	 */
	public String getMyAccountConsumeExplain(){
		// Built by plain concatenation of a fixed list of entries, each Q line followed by its A
		// lines and a dashed separator, so every call returns the same text.
		String explain ="";
		explain=explain+"<span><font color='black'>Q:  </font> <font color='red'>什么是系統币？ </font> </span><br>";
		explain=explain+"<span><font color='black'>A:  用户在星河学习平台用来购买各种课程资源的一种虚拟货币。 </font> </span><br>";
		explain=explain+"<span>-----------------------------------------------------------------------</span><br> ";
		explain=explain+"<span><font color='black'>Q: </font> <font color='red'>如何获得系统币？</font> </span> <br>";
		explain=explain+"<span><font color='black'>A:  系统每月一号将自动为每位在职员工充值500点系统币。 </font></span> <br>";
		explain=explain+"<span><font color='black'> &nbsp;&nbsp;&nbsp;&nbsp 该点数不可转让，只能当月使用。 </font> </span><br>";
		explain=explain+"<span>--------------------------------------------------------</span><br> ";
		explain=explain+"<span><font color='black'>Q: </font>  <font color='red'>如何购买课程？</font> </span> <br>";
		explain=explain+"<span><font color='black'>A:  在课程信息页，点击立即学习按钮或任意课件资源即可。 </font></span> <br>";
		explain=explain+"<span>---------------------------------------------------------</span><br> ";
		explain=explain+"<span><font color='black'>Q: </font> <font color='red'>课件资源如何收费？ </font> </span><br>";
		explain=explain+"<span><font color='black'>A:  1.用户以课程为单位购买，在课程信息页，用户可以看到该课程所售价格。 </font> </span><br>";
		explain=explain+"<span><font color='black'> &nbsp;&nbsp;&nbsp;&nbsp 2.当课程权限为公开且售价为0时，用户无需登录即可浏览。 </font> </span><br>";
		explain=explain+"<span><font color='black'> &nbsp;&nbsp;&nbsp;&nbsp 3.当课程权限为公开但售价不为0时，用户需登录并购买。 </font> </span><br>";
		explain=explain+"<span><font color='black'> &nbsp;&nbsp;&nbsp;&nbsp 4.当课程权限不公开时，用户需登录并按价格付费。 </font></span><br>";
		explain=explain+"<span><font color='black'> &nbsp;&nbsp;&nbsp;&nbsp 5.课程售价以购买时为准，一经购买，该课程后续添加课件资源可免费观看。 </font></span><br>";
		explain=explain+"<span><font color='black'> &nbsp;&nbsp;&nbsp;&nbsp 6.购买成功后，可永久查看该课程的所有课件。 </font></span><br>";
		explain=explain+"<span><font color='black'> &nbsp;&nbsp;&nbsp;&nbsp 7.暂不提供课件下载。 </font></span><br>";
		explain=explain+"<span>--------------------------------------------------------------------------</span><br> ";
		explain=explain+"<span><font color='black'>Q:  </font> <font color='red'>附件资源如何收费？  </font></span><br>";
		explain=explain+"<span><font color='black'>A:  所有课程附件资料均提供免费浏览及下载。 </font> </span><br>";
		return explain;
	}

	/**
	 * Back dismisses the dialog here, and the event is still passed to Dialog.onKeyDown, whose
	 * result is returned; other keys go only to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.dismiss();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
