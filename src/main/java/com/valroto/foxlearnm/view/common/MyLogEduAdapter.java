/*
 * Shows study-log rows for compulsory courses as a striped table, one String[] per row with seven
 * columns in order: row number, course name, date, study time, location, teacher and remark.
 * getView inflates a fixed-height row the first time, caches its TextViews in a holder and sets
 * their text size once. On every call it then paints the stripe for the position and fills the
 * text. The course name, location, teacher and remark pass through traditional-to-simplified
 * Chinese conversion, while the row number, date and time are shown as given.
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
public class MyLogEduAdapter extends BaseAdapter {
	
	/**
	 * Assigned in getView from the parent's context each time a new row is inflated.
	 */
	private LayoutInflater inflater = null;
	// 必修课行布局
	public final class ListViewItem {
		// 序号
		TextView rowNum;
		// 课程名称
		TextView courseName;
		// 上课日期
		TextView sDate;
		// 学习时间
		TextView sTime;
		// 学习地点
		TextView location;
		// 指导老师
		TextView teacher;
		// 备注
		TextView hint;
	}
	
	private Context context;
	private List<String[]> list;
	/**
	 * Scratch reference to the row currently being bound; overwritten on each getView call.
	 */
	private String[] array;
	// 繁转简
	public JChineseConvertor convertor;
	
	// 初始化页面
	public MyLogEduAdapter(Context context, List<String[]> list) {
		this.context = context;
		this.list = list;
		try {
			// If the converter fails to load, the stack trace is printed and convertor stays null,
			// while getView calls t2s on it for every row.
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
			convertView = inflater.inflate(R.layout.rebiuld_my_log_edu_listitem, 
					null);
			listviewitem = new ListViewItem();
			// Row height is a twelfth of the screen height, e.g. 1920 / 12 = 160 pixels;
			// AbsListView.LayoutParams is the params type a list view uses for its child rows.
			ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
						CommonApplication.SCREENHEIGHT / 12);
			convertView.setLayoutParams(params);
			listviewitem.rowNum = (TextView) convertView.findViewById(
					R.id.my_log_edu_list_rowNum);
			listviewitem.courseName = (TextView) convertView.findViewById(
					R.id.my_log_edu_list_CName);
			listviewitem.sDate = (TextView) convertView.findViewById(
					R.id.my_log_edu_list_sDate);
			listviewitem.sTime = (TextView) convertView.findViewById(
					R.id.my_log_edu_list_studyTime);
			listviewitem.location = (TextView) convertView.findViewById(
					R.id.my_log_edu_list_location);
			listviewitem.teacher = (TextView) convertView.findViewById(
					R.id.my_log_edu_list_teacher);
			listviewitem.hint = (TextView) convertView.findViewById(
					R.id.my_log_edu_list_hint);
			// Text sizes are set only when the row is created; a recycled row keeps them, so a
			// bind does not repeat them.
			listviewitem.rowNum.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.courseName.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.sDate.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.sTime.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.location.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.teacher.setTextSize(CommonApplication.THRID_G_SIZE);
			listviewitem.hint.setTextSize(CommonApplication.THRID_G_SIZE);
			convertView.setTag(listviewitem);
		} else {
			listviewitem = (ListViewItem) convertView.getTag();
		}
		array = list.get(position);
		// Even positions get the white selector and odd ones the blue, e.g. 0 white, 1 blue, 2
		// white. Both branches set it because a recycled row may carry the other colour.
		if(position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.
					table_listview_white_bg_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.
					table_listview_blue_bg_selector);
		}
		listviewitem.rowNum.setText(array[0]);
		// Each array needs at least seven entries; only indexes 1, 4, 5 and 6 are converted to
		// simplified characters.
		listviewitem.courseName.setText(convertor.t2s(array[1]));
		listviewitem.sDate.setText(array[2]);
		listviewitem.sTime.setText(array[3]);
		listviewitem.location.setText(convertor.t2s(array[4]));
		listviewitem.teacher.setText(convertor.t2s(array[5]));
		listviewitem.hint.setText(convertor.t2s(array[6]));
		return convertView;
	}
}
