/*
 * Turns a list of string arrays into table-style rows for online study records. getView reuses
 * recycled rows through a holder stored as the view's tag. It fills seven text cells from indexes
 * 0 to 6, stripes the row backgrounds and colors the progress cell green only when it reads
 * exactly "100%". Tapping the course name or the progress cell calls turnToWeb, which parses index
 * 7 as an int and passes it to DownloadTheCourseListByCid. A row therefore needs seven entries to
 * display and an eighth, numeric entry to handle a click.
 */
package com.valroto.foxlearnm.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.DownloadTheCourseListByCid;
import com.valroto.foxlearnm.view.dao.utils.ImageLoader;

import java.util.List;

@SuppressLint("NewApi")
public class MyRecordOnlineAdapter extends BaseAdapter{

	/**
	 * Rows shown by the adapter; the caller's list reference is kept, so later changes to it
	 * appear on the next refresh.
	 */
	private List<String[]> list;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * Scratch field overwritten by each getView call; turnToWeb reads its own local copy from the
	 * list instead.
	 */
	private String[] array;
	private Context context;
	
	public MyRecordOnlineAdapter(Context context,List<String[]> list){
		this.context = context;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ListViewItem listviewitem =null; 
		// No recycled row: inflate the layout and look up the cells once. Otherwise the holder
		// cached in the tag is reused and findViewById is skipped.
		if(convertView==null){
			/*使用自定义的list_items作为Layout*/
			inflater = LayoutInflater.from( viewGroup.getContext());
			convertView = inflater.inflate(R.layout.my_record_online_listitem, null);
			// Row height is one twelfth of the screen height, e.g. 1920 / 12 = 160 px.
			// AbsListView.LayoutParams is used because the row sits in a list.
			ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, CommonApplication.SCREENHEIGHT/12);
			convertView.setLayoutParams(params);
		    listviewitem = new ListViewItem();
			listviewitem.rowNum = (TextView)convertView.findViewById(R.id.my_record_online_list_rowNum);
			listviewitem.courseName=(TextView)convertView.findViewById(R.id.my_record_online_list_CName);
			listviewitem.cType=(TextView)convertView.findViewById(R.id.my_record_online_list_CType);
			listviewitem.studyTime=(TextView)convertView.findViewById(R.id.my_record_online_list_studyTime);
			listviewitem.progress=(TextView)convertView.findViewById(R.id.my_record_online_list_progress);
			listviewitem.examStatus=(TextView)convertView.findViewById(R.id.my_record_online_list_examStatus);
			listviewitem.credit=(TextView)convertView.findViewById(R.id.my_record_online_list_credit);
			convertView.setTag(listviewitem);
		}else{
			/*获取listViewItem的缓存信息*/
			listviewitem = (ListViewItem)convertView.getTag();
		}
		// Index order: 0 row number, 1 course name, 2 type, 3 study time, 4 progress, 5 exam
		// status, 6 credit, 7 course id.
		array = list.get(position);
		
		listviewitem.rowNum.setText(array[0]);
		listviewitem.rowNum.setTextSize(CommonApplication.THRID_G_SIZE);
		
		listviewitem.courseName.setText(array[1]);
		listviewitem.courseName.setTextSize(CommonApplication.THRID_G_SIZE);
		listviewitem.courseName.setTextColor(Color.BLUE);
		
		listviewitem.cType.setText(array[2]);
		listviewitem.cType.setTextSize(CommonApplication.THRID_G_SIZE);
		
		listviewitem.studyTime.setText(array[3]);
		listviewitem.studyTime.setTextSize(CommonApplication.THRID_G_SIZE);
		
		listviewitem.progress.setText(array[4]);
		listviewitem.progress.setTextSize(CommonApplication.THRID_G_SIZE);
		
		// Even positions get the white selector and odd positions the blue one. The background is
		// set on every bind because a recycled row keeps the background from its previous
		// position.
		if(position % 2 == 0){
			convertView.setBackgroundResource(R.drawable.table_listview_white_bg_selector);
		}else{
			convertView.setBackgroundResource(R.drawable.table_listview_blue_bg_selector);
		}
		
		// The match is an exact string comparison, so "100.0%" takes the blue branch. Both
		// branches set colors so a recycled row never keeps green from a finished course.
		if(array[4].equals("100%")){
			listviewitem.progress.setBackgroundColor(context.getResources().getColor(R.color.green));
			listviewitem.progress.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			listviewitem.progress.setBackgroundColor(context.getResources().getColor(R.color.blue_1));
			listviewitem.progress.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		listviewitem.examStatus.setText(array[5]);
		listviewitem.examStatus.setTextSize(CommonApplication.THRID_G_SIZE);
		
		listviewitem.credit.setText(array[6]);
		listviewitem.credit.setTextSize(CommonApplication.THRID_G_SIZE);
		
		
		// Listeners are attached on every bind and replace those from the row's earlier use, so
		// each click uses the position of its current binding.
		listviewitem.courseName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnToWeb(position);
			}
		});
		
		listviewitem.progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnToWeb(position);
			}
		});
		return convertView;
	}
	
	public final class ListViewItem{
		TextView rowNum;
		TextView courseName;
		TextView cType;
		TextView studyTime;
		TextView progress;
		TextView examStatus;
		TextView credit;
	} 
	
	/**
	 * The course id is read from index 7 at click time, and Integer.parseInt throws
	 * NumberFormatException if it is not numeric. The created object is not kept, so any effect
	 * comes from its constructor.
	 */
	private void turnToWeb(final int position){
		String[] array = list.get(position);
		new DownloadTheCourseListByCid(Integer.parseInt(array[7]),context,null);
	}
	
}
