/*
 * Shows a monthly score chart by adding a SorceBarChartView, built from the two per-month score
 * arrays, to the inflated chart layout sized to 75% of the screen. The four-argument constructor
 * stores the data and onCreate builds the view; the back key dismisses it.
 */
package com.valroto.foxlearnm.view.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.utils.SorceBarChartView;

/**
 * 月度分数图表
 */
public class LineChartDialog  extends Dialog {
	private Context context;
	public LineChartDialog(Context context, int theme) {
		super(context, theme);
	}

	private float[] onlineScorebyMonth;
	private float[] normalScorebyMonth;
	private String[] monthList;
	/**
	 * 图表构造函数
	 * @param context 当前上下文
	 * @param monthList 月份列表
	 * @param onlineScorebyMonth 线上活动每月分数
	 * @param normalScorebyMonth 非线上活动每月分数
	 */
	public LineChartDialog(Context context,String[] monthList, float[] onlineScorebyMonth, float[] normalScorebyMonth) {
		// The theme constructor leaves context unset, so only this constructor prepares the dialog
		// for onCreate, which reads context.
		this(context,R.style.MyDialogStyle);
		this.context = context;
		this.monthList = monthList;
		this.onlineScorebyMonth = onlineScorebyMonth;
		this.normalScorebyMonth = normalScorebyMonth;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout	chartContent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.my_score_count_chart, null);
		setContentView(chartContent);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int scrWidth = (int) (dm.widthPixels * 0.75);
		int scrHeight = (int) (dm.heightPixels * 0.75);
		
		 FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scrWidth, scrHeight);
		 chartContent.setLayoutParams(layoutParams);		 
		 // Added as the last child of the FrameLayout, so it is drawn over whatever the layout
		 // already contains.
		 chartContent.addView(new SorceBarChartView(context,onlineScorebyMonth,normalScorebyMonth));
		 
	}

	/**
	 * Dismisses on back, then lets Dialog.onKeyDown handle the event as well.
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
