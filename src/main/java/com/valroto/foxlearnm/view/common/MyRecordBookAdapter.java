/*
 * Lists class-course progress records, one Map per row read by the keys book_name, xuanke,
 * end_times, le_progress and attact. getView inflates a fixed-height row on first use and caches
 * its TextViews in a holder. On each call it numbers the row from its position, copies the three
 * text fields, turns le_progress from a fraction into a whole percentage and derives the exam
 * status from attact. Text sizes are applied on every bind rather than once at inflation.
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
import com.valroto.foxlearnm.view.dao.utils.ImageLoader;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyRecordBookAdapter extends BaseAdapter {
	
	/**
	 * Set in getView from the parent's context whenever a new row is inflated.
	 */
	private LayoutInflater inflater = null;
	// 班级课程行布局
	public final class ListViewItem {
		// 序号
		TextView rowNum;
		// 课程名称
		TextView courseName;
		// 班级课程类别
		TextView cType;
		// 有效时长
		TextView studyTime;
		// 课程进度
		TextView progress;
		// 考试状态
		TextView examStatus;
	}
	
	private Context context;
	// 列表数据
	private List<Map<String, String>> list;
	// 当前行数据
	private Map<String, String> tmpMap;
	// 图片加载器
	public ImageLoader imageLoader;
	
	// 初始化页面
	public MyRecordBookAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		// The list is held by reference; getCount and getView read it live.
		this.list = list;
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
			convertView = inflater.inflate(R.layout.my_record_book_listitem, 
					null);
			// 设置行高
			ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
						CommonApplication.SCREENHEIGHT / 12);
			// Row height is one twelfth of the screen height, e.g. 1920 / 12 = 160 pixels.
			convertView.setLayoutParams(params);
			listviewitem = new ListViewItem();
			listviewitem.rowNum = (TextView) convertView.findViewById(
					R.id.my_record_book_list_rowNum);
			listviewitem.courseName = (TextView) convertView.findViewById(
					R.id.my_record_book_list_CName);
			listviewitem.cType = (TextView) convertView.findViewById(
					R.id.my_record_book_list_CType);
			listviewitem.studyTime = (TextView) convertView.findViewById(
					R.id.my_record_book_list_studyTime);
			listviewitem.progress = (TextView) convertView.findViewById(
					R.id.my_record_book_list_progress);
			listviewitem.examStatus = (TextView) convertView.findViewById(
					R.id.my_record_book_list_examStatus);
			convertView.setTag(listviewitem);
		} else {
			listviewitem = (ListViewItem) convertView.getTag();
		}
		tmpMap = list.get(position);
		// position + 1 is added as ints before the string concatenation, so position 0 shows "1";
		// the number comes from the position, not from the map.
		listviewitem.rowNum.setText(position + 1 + "");
		listviewitem.rowNum.setTextSize(CommonApplication.THRID_G_SIZE);
		listviewitem.courseName.setText(tmpMap.get("book_name"));
		listviewitem.courseName.setTextSize(CommonApplication.THRID_G_SIZE);
		listviewitem.cType.setText(tmpMap.get("xuanke"));
		listviewitem.cType.setTextSize(CommonApplication.THRID_G_SIZE);
		listviewitem.studyTime.setText(tmpMap.get("end_times"));
		listviewitem.studyTime.setTextSize(CommonApplication.THRID_G_SIZE);
		// le_progress must be present in the map. The appended "f" still parses because
		// Double.parseDouble accepts a float type suffix, e.g. "0.5f" gives 0.5.
		String pr = tmpMap.get("le_progress").toString() + "f";
		// 进度
		int intpr;
		try {
			// Scaled by 100 and truncated by the int cast: 0.5 gives "50%" and 0.756 gives "75%".
			// If parsing fails, the stack trace is printed and the progress text keeps whatever it
			// held before.
			intpr = (int) (Double.parseDouble(pr) * 100);
			listviewitem.progress.setText(intpr + "%");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		listviewitem.progress.setTextSize(CommonApplication.THRID_G_SIZE);
		// attact must be a decimal integer string; 0 shows not finished and any other value,
		// negatives included, shows finished.
		if(Integer.
				parseInt(tmpMap.get("attact")) == 0) {
			listviewitem.examStatus.setText("未完成");
		} else {
			listviewitem.examStatus.setText("完成");
		}
		listviewitem.examStatus.setTextSize(CommonApplication.THRID_G_SIZE);
		return convertView;
	}
}
