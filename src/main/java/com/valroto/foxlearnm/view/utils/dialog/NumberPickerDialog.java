/*
 * A year picker that shows a grid of nine consecutive years ending at maxV, in a frame sized to
 * 45% of the screen. onCreate builds the list and marks curV as selected through the adapter. On a
 * tap it marks the chosen year, passes it to the OnYearSelectedListener and dismisses.
 */
package com.valroto.foxlearnm.view.utils.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyscoreCountAdapter;
import com.valroto.foxlearnm.view.minterface.OnYearSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class NumberPickerDialog extends Dialog {

	Context context = null;
	private List<Integer> list = null;
	GridView picker;
	/**
	 * maxV is the last year in the grid; curV is the value first marked as selected.
	 */
	int maxV;
	int curV;
	MyscoreCountAdapter adapter;

	public NumberPickerDialog(Context cont,int maxV, int curV) {
		super(cont);
		this.context = cont;
		this.maxV = maxV;
		this.curV = curV;
	}

	OnYearSelectedListener listener;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout	chartContent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.my_scorecount_nulberpicker, null);
		setContentView(chartContent);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int scrWidth = (int) (dm.widthPixels * 0.45);
		int scrHeight = (int) (dm.heightPixels * 0.45);
		
		 FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scrWidth, scrHeight);
		 chartContent.setLayoutParams(layoutParams);		 
		// Must run before the adapter is built, because list stays null until getData fills it.
		getData();
		picker = (GridView) findViewById(R.id.my_score_count_dialog_grid);
		TextView title = (TextView) findViewById(R.id.my_score_count_dialog_title);
		title.setTextSize(CommonApplication.SECOND_G_SIZE);
		adapter =new MyscoreCountAdapter(context,list);
		adapter.setSelectItem(curV);
		picker.setAdapter(adapter);
		picker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pisition, long id) {
				adapter.setSelectItem(list.get(pisition));
				listener.YearSelected(list.get(pisition));
				NumberPickerDialog.this.dismiss();
			}
		});
	}

	/**
	 * A null argument is ignored, so an earlier listener stays in place.
	 */
	public void setOnYearSelectedListener(OnYearSelectedListener listener) {
		if (listener != null)
			this.listener = listener;
	}

	// 年份
	private void getData() {
		// Inclusive range of nine values: maxV 10 yields 2 through 10.
		list = new ArrayList<Integer>();
		for (int i = maxV-8; i <= maxV; i++) {
			list.add(i);
		}
	}

	/**
	 * Back dismisses the dialog on key release, and false is returned for every key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.dismiss();
				break;
		}
		return false;
	}
}
