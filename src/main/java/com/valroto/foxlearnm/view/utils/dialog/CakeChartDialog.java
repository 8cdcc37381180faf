/*
 * Shows two pie charts side by side, one for each score array, in a frame sized to 80% of the
 * screen. The constructor stores the category names and both score arrays. onCreate inflates the
 * chart layout, splits the width between the charts in a 3 to 5 ratio, converts each array to
 * percentages and hands it to its chart view. The back key dismisses it.
 */
package com.valroto.foxlearnm.view.utils.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.utils.PieCahrtView;

public class CakeChartDialog extends Dialog {

	private Context context;
	private String[] scoreSortList;
	private float[] onlineScorebySort;
	private float[] normalScorebySort;
	
	/**
	 * 饼图表构造函数
	 * @param context 当前上下文
	 * @param scoreSortList 分类名称
	 * @param onlineScorebySort 线上活动各分类分数
	 * @param normalScorebySort 非线上活动各分类分数
	 */
	public CakeChartDialog(Context context, String[] scoreSortList, float[] onlineScorebySort, float[] normalScorebySort) {
		// Delegates to the theme constructor first, which does not set context, so the field is
		// assigned here afterwards.
		this(context,R.style.MyDialogStyle);
		this.context = context;
		this.scoreSortList = scoreSortList;
		this.onlineScorebySort = onlineScorebySort;
		this.normalScorebySort = normalScorebySort;
	}

	public CakeChartDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout	chartContent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.my_score_count_chart, null);
		chartContent.setBackground(context.getResources().getDrawable(R.drawable.chart_pie_dialog_bgound));
		setContentView(chartContent);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		 int scrWidth = (int) (dm.widthPixels * 0.8);
		 int scrHeight = (int) (dm.heightPixels * 0.8);
		 FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scrWidth, scrHeight);
		 chartContent.setLayoutParams(layoutParams);
		 //扇形塑形
		 PieCahrtView pieOneView = (PieCahrtView) chartContent.findViewById(R.id.chart_myscore_pie1);
		 PieCahrtView pieTwoView = (PieCahrtView) chartContent.findViewById(R.id.chart_myscore_pie2);
		 LinearLayout.LayoutParams paramsOne = (LinearLayout.LayoutParams) pieOneView.getLayoutParams();
		 LinearLayout.LayoutParams paramsTwo = (LinearLayout.LayoutParams) pieTwoView.getLayoutParams();
		 // Multiplying before dividing keeps integer precision: with scrWidth 864 the first chart
		 // gets 324 pixels and the second 540.
		 paramsOne.width = scrWidth*3/8;
		 paramsTwo.width = scrWidth*5/8;
		 
		 pieOneView.setdata(scoreSortList,conversScore(onlineScorebySort),false);
		 pieTwoView.setdata(scoreSortList,conversScore(normalScorebySort),true);
		 // The second chart is padded by the width difference between the two charts, 216 pixels
		 // in the 864 example.
		 pieTwoView.setPading(paramsTwo.width - paramsOne.width);
		 chartContent.invalidate();
	}
	/**
	 * 百分比转换，直接改写传入的数组
	 * @param source 各分类分数
	 * @return 各分类所占百分比
	 */
	private float[] conversScore(float[] source) {
		// Sums the scores, then rescales each one in place to its share of 100; {1, 3} sums to 4
		// and becomes {25, 75}.
		float s = 0;
		for (int i = 0; i < source.length; i++) 
			s +=source[i];
		// All scores zero: the shares stay 0 rather than 0/0.
		if (s == 0)
			return source;
		for (int i = 0; i < source.length; i++) 
			source[i] = (source[i]*100)/s;
		return source;
	}
	
	
	
	/**
	 * Same back-key handling as the other dialogs: dismiss first, then defer to Dialog.onKeyDown.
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
