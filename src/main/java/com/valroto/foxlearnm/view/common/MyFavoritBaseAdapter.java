/*
 * Binds a list of favourited courses to list rows. Each row is a String[] where index 0 is the
 * course name, 1 the teacher, 2 the favourite count, 3 a time, 4 the image URL and 5 the numeric
 * course id. getView inflates or reuses a row, fills it from the array and attaches click
 * listeners that capture the row position. Tapping the image or the "view" text opens the course
 * by id through DownloadTheCourseListByCid. Tapping the cancel action shows a confirm dialog and,
 * only on confirmation, posts a message to the handler given by the owner; the adapter itself
 * never changes the list.
 */
package com.valroto.foxlearnm.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.DownloadTheCourseListByCid;
import com.valroto.foxlearnm.view.dao.utils.ImageLoader;
import com.valroto.foxlearnm.view.minterface.DialogConfirmListener;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.dialog.DialogUtils;

import java.util.List;

@SuppressLint("NewApi")
public class MyFavoritBaseAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	// 课程行布局
	public final class ListViewItem {
		/**
		 * Holds the row's child views so a recycled row skips findViewById; it is stored on the
		 * row view as its tag.
		 */
		ImageView imgView;
		// 课程名称
		TextView courseName;
		// 点击查看
		TextView clickToView;
		// 老师名称
		TextView teacherName;
		// 收藏统计人数
		TextView personCount;
		// 时间
		TextView time;
		// 操作
		TextView action;
	}
	
	private Context context;
	/**
	 * Shared with the caller by reference; getCount, getView and the click handlers all read it
	 * live, so after changing it the caller must call notifyDataSetChanged.
	 */
	private List<String[]> list;
	/**
	 * Scratch reference to the row being bound, overwritten on every getView call; the listeners
	 * do not use it and look the row up by position instead.
	 */
	private String[] array;
	/**
	 * Receives the cancel-favourite messages built in sendConfirmMessage.
	 */
	private Handler handler;
	public ImageLoader imageLoader;
	
	// 初始化页面
	public MyFavoritBaseAdapter(Context context, List<String[]> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		// Created once from the constructor's context and reused for every row inflated in
		// getView.
		inflater = LayoutInflater.from(context);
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
			// Inflated without a parent, so the layout's root layout attributes are not applied to
			// the row.
			convertView = inflater.inflate(R.layout.my_favorit_items, 
					null);
			listviewitem = new ListViewItem();
			listviewitem.imgView = (ImageView) convertView.findViewById(
					R.id.my_favorit_item_img);
			listviewitem.courseName = (TextView) convertView.findViewById(
					R.id.my_favorit_item_courseName);
			listviewitem.clickToView = (TextView) convertView.findViewById(
					R.id.my_favorit_item_clickToView);
			listviewitem.teacherName = (TextView) convertView.findViewById(
					R.id.my_favorit_item_teacherName);
			listviewitem.personCount = (TextView) convertView.findViewById(
					R.id.my_favorit_item_personCount);
			listviewitem.time = (TextView) convertView.findViewById(
					R.id.my_favorit_item_time);
			listviewitem.action = (TextView) convertView.findViewById(
					R.id.my_favorit_item_action); 
			convertView.setTag(listviewitem);
		} else {
			// Recycled row: the holder saved by setTag on first inflation supplies the child
			// views.
			listviewitem = (ListViewItem) convertView.getTag();
		}
		array = list.get(position);
		// Index 4 is the image URL, loaded into the row's ImageView through the Universal Image
		// Loader singleton; the imageLoader field of this class is not involved.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(array[4], 
				listviewitem.imgView);
		// 动态控制ui控件的大小
		ViewGroup.LayoutParams params = listviewitem.imgView.getLayoutParams();
		// Image size follows the screen with integer division: on a 1920x1080 screen the height is
		// 1920 / 6 = 320 and the width 1080 / 5 = 216. The existing params object is edited in
		// place.
		params.height = CommonApplication.SCREENHEIGHT / 6;
		params.width = CommonApplication.SCREENWIDTH / 5;
		listviewitem.courseName.setText(array[0]);
		listviewitem.courseName.setTextSize(CommonApplication.THRID_G_SIZE);
		listviewitem.clickToView.setText("点击查看");
		listviewitem.clickToView.setTextSize(CommonApplication.THRID_G_SIZE);
		listviewitem.teacherName.setText("讲师姓名:" + array[1]);
		listviewitem.teacherName.setTextSize(CommonApplication.THRID_G_SIZE);
		listviewitem.personCount.setText("收藏人数：" + array[2]);
		listviewitem.personCount.setTextSize(CommonApplication.THRID_G_SIZE);
		listviewitem.time.setText(array[3]);
		listviewitem.time.setTextSize(CommonApplication.THRID_G_SIZE);
		listviewitem.action.setText("取消收藏");
		listviewitem.action.setTextSize(CommonApplication.THRID_G_SIZE);
		// 自定义点击事件
		listviewitem.imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the position captured for this bind; all three listeners are replaced on
				// every getView, so a recycled row acts on its current position, not the one it
				// first showed.
				turnToWeb(position);
			}});
		listviewitem.clickToView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				@SuppressWarnings("deprecation")
				Drawable bgDrawable = context.getResources().
						getDrawable(R.drawable.
								white_bg_text_selector);
				// Applies the selector drawable as the tapped text's background before the course
				// is opened.
				arg0.setBackground(bgDrawable);
				turnToWeb(position);
			}});
		listviewitem.action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showDialog(position);
			}
		});
		return convertView;
	}
	
	/**
	 * Shows a confirm dialog naming the course from index 0; only a confirmed choice sends the
	 * delete message, carrying the id from index 5.
	 */
	protected void showDialog(final int position) {
		// The row is read once when the dialog opens, so the id sent on confirm belongs to the
		// course named in the dialog even if the list changes meanwhile.
		final String[] row = list.get(position);
		DialogUtils.getInstance().buildSingleChoiceDialog(context,
				"提示", "是否确定删除该课程?\n【" + row[0] + "】", new DialogConfirmListener() {

					@Override
					public void chooseConfirm(boolean isConfirm) {
						if(isConfirm) {
							// 删除该课程的操作
							sendConfirmMessage(row[5]);
						}
					}});
	}

	/**
	 * Index 5 must be a decimal integer string, or Integer.parseInt throws NumberFormatException.
	 * The DownloadTheCourseListByCid object is built with that id and the context and is not kept.
	 */
	private void turnToWeb(int position) {
		String[] row = list.get(position);
		// 打开它
		new DownloadTheCourseListByCid(Integer.parseInt(row[5]), context,
				null);
	}
	
	// 通知取消收藏该课程
	private void sendConfirmMessage(String courseId) {
		Message message = new Message();
		// arg1 marks the message kind and what carries the course id: a row id of "42" gives what
		// = 42 with arg1 = Const.DELETE_FLAG.
		message.arg1 = Const.DELETE_FLAG;
		message.what = Integer.parseInt(courseId);
		handler.sendMessage(message);
	}

}
