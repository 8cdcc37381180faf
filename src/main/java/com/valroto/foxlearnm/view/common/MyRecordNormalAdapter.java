/*
 * Shows course records as a striped table, one String[] per row with six columns: row number,
 * course name, course type, credit, effective study time and the column shown in isTeacher.
 * getView inflates a fixed-height row on first use, caches its TextViews in a holder and sets
 * their text size once. On every call it then paints the stripe for the position and fills the
 * text. Every column except the row number passes through traditional-to-simplified Chinese
 * conversion, numeric credit and time strings included.
 */
package com.valroto.foxlearnm.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;

import java.io.IOException;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

@SuppressLint("NewApi")
public class MyRecordNormalAdapter extends BaseAdapter {
	
	/**
	 * Assigned in getView from the parent's context when a row is inflated.
	 */
	private LayoutInflater inflater = null;
	// 课程行布局
	public final class ListViewItem {
		// 序号
		TextView rowNum;
		// 课程名称
		TextView courseName;
		// 课程类别
		TextView cType;
		// 课程学分
		TextView credit;
		// 有效时长
		TextView studyTime;
		// 是否到考
		TextView isTeacher;
	}
	
	private Context context;
	private List<String[]> list;
	/**
	 * Scratch reference to the row being bound; replaced on each getView call.
	 */
	private String[] array;
	// 繁转简
	public JChineseConvertor convertor;
	
	// 初始化页面
	public MyRecordNormalAdapter(Context context, List<String[]> list) {
		this.context = context;
		this.list = list;
		try {
			// On an IOException the trace is printed and convertor stays null, while getView calls
			// t2s for five columns of every row.
			convertor = JChineseConvertor.getInstance();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// 得到子项的view
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, 
			ViewGroup viewGroup) {
		ListViewItem listviewitem = null;
		// convertView为每个子项view,复用以优化性能
		if (convertView == null) {
			inflater = LayoutInflater.from(viewGroup.getContext());
			convertView = inflater.inflate(R.layout.my_record_normal_listitem, 
					null);
			listviewitem = new ListViewItem();
			// One twelfth of the screen height per row, e.g. 1920 / 12 = 160 pixels.
			ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
						CommonApplication.SCREENHEIGHT / 12);
			convertView.setLayoutParams(params);
			listviewitem.rowNum = (TextView) convertView.findViewById(
					R.id.my_record_normal_list_rowNum);
			listviewitem.courseName = (TextView) convertView.findViewById(
					R.id.my_record_normal_list_CName);
			listviewitem.cType = (TextView) convertView.findViewById(
					R.id.my_record_normal_list_CType);
			listviewitem.credit = (TextView) convertView.findViewById(
					R.id.my_record_normal_list_credit);
			listviewitem.studyTime = (TextView) convertView.findViewById(
					R.id.my_record_normal_list_studyTime);
			listviewitem.isTeacher = (TextView) convertView.findViewById(
					R.id.my_record_normal_list_isTech);
			// Sizes are set only on a new row, since a recycled row keeps them.
			listviewitem.rowNum.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.courseName.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.cType.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.credit.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.studyTime.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.isTeacher.setTextSize(CommonApplication.THRID_G_SIZE);
			convertView.setTag(listviewitem);
		}  else {
			listviewitem = (ListViewItem) convertView.getTag();
		}
		array = list.get(position);
		// Even positions use the white selector and odd ones the blue; both are set so a reused
		// row drops its old stripe.
		if(position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.
					table_listview_white_bg_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.
					table_listview_blue_bg_selector);
		}
		listviewitem.rowNum.setText(array[0]);
		// Each array needs at least six entries; indexes 1 to 5 are converted and index 0 is shown
		// as given.
		listviewitem.courseName.setText(convertor.t2s(array[1]));
		listviewitem.cType.setText(convertor.t2s(array[2]));
		listviewitem.credit.setText(convertor.t2s(array[3]));
		listviewitem.studyTime.setText(convertor.t2s(array[4]));
		listviewitem.isTeacher.setText(convertor.t2s(array[5]));
		return convertView;
	}
}
