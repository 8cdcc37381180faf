/*
 * Shows a five-axis radar chart for scores passed in by the calling screen rather than fetched.
 * onCreate reads the "rn" string array extra. setData parses its entries 1 to 5 into floats, keeps
 * them in the static ARR and hands them to the chart.
 */
package com.valroto.foxlearnm.view.abilitypromote;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.MyView_RadarChart;

public class Test_GapAnalyseActivity extends MyActivity{

	private MyView_RadarChart view;
	private TextView PageTitle;
	/**
	 * Static, so the last scores shown remain readable from other classes after this screen
	 * closes. It is null until setData first runs.
	 */
	public static float[] ARR=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ability_test_difference);
		ExitApplication.getInstance().addActivity(this);
		
		PageTitle=(TextView) findViewById(R.id.activity_main_child_title);
		PageTitle.setText("差距分析");
		PageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		
		view=(MyView_RadarChart) findViewById(R.id.myview);
		setData(getIntent().getStringArrayExtra("rn"));
		
	}
	
	/**
	 * 载入测评数据
	 */
	private void setData(String[] resultBrr) {
		
		// Entry 0 of the extra is skipped. A missing extra, fewer than six entries or a
		// non-numeric entry throws here, during onCreate.
		float a=Float.parseFloat(resultBrr[1]);
		float b=Float.parseFloat(resultBrr[2]);
		float c=Float.parseFloat(resultBrr[3]);
		float d=Float.parseFloat(resultBrr[4]);
		float e=Float.parseFloat(resultBrr[5]);
		ARR=new float[]{a,b,c,d,e};
		view.setArr(ARR);
	}
	
	public void goBack(View view) {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back closes this screen; other keys (volume) keep their usual effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
