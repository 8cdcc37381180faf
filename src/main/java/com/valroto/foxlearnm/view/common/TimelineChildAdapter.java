/*
 * Adapter for a grid of hand-drawn note thumbnails under one timeline date. Each row is a Map;
 * getView reuses the GridViewItem holder tagged on a recycled cell. It then either shows the
 * new-note drawable with its plus label or loads a thumbnail through the universal-image-loader
 * singleton, with memory and disk caching off. The thumbnail address joins the drawing directory,
 * the job number from CommonApplication and the entry's file name.
 */
package com.valroto.foxlearnm.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 时间轴中一个日期下的手绘笔记缩略图. 每项为含 "imageurl" 和 "id" 的Map;
 * imageurl 为 "new" 的项是"新建"格子, 显示 "+"
 */
public class TimelineChildAdapter extends BaseAdapter {

	// "新建"格子的 imageurl
	private static final String NEW_NOTE = "new";

	// 缩略图不缓存: 修改后重新保存的手绘笔记沿用原文件名
	private static final DisplayImageOptions NO_CACHE = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(false).build();

	private List<?> list;

	private LayoutInflater inflater;

	/**
	 * list 为该日期的 noteslist (Map 的 List)
	 */
	public TimelineChildAdapter(Context context, Object list) {
		// The list arrives as Object and is cast here; a null list is kept and gives a count of
		// zero, while anything other than a List throws ClassCastException.
		this.list = (List<?>) list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewItem item;
		// First use inflates the cell and keeps its two views in a holder on the tag, so recycled
		// cells skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.timeline_child_item, parent, false);
			item = new GridViewItem();
			item.imgView = (ImageView) convertView.findViewById(R.id.timeline_child_img);
			item.plus = (TextView) convertView.findViewById(R.id.timeline_child_new);
			convertView.setTag(item);
		} else {
			item = (GridViewItem) convertView.getTag();
		}
		// A missing key yields the text "null", which is not the new-note marker and so takes the
		// thumbnail branch.
		String imageurl = String.valueOf(((Map<?, ?>) list.get(position)).get("imageurl"));
		if (NEW_NOTE.equals(imageurl)) {
			// 复用的格子可能还在加载缩略图, 先取消
			ImageLoader.getInstance().cancelDisplayTask(item.imgView);
			item.imgView.setImageResource(R.drawable.draw_notes_new);
			item.plus.setVisibility(View.VISIBLE);
		} else {
			// Hides a plus left over from a recycled new-note cell; e.g. imageurl "a1" with job
			// number 007 loads drawUrl + "007/smallPic/a1.png".
			item.plus.setVisibility(View.GONE);
			// 缩略图: drawUrl + 工号 + /smallPic/ + 文件名 + .png
			ImageLoader.getInstance().displayImage(UrlConst.drawUrl + CommonApplication.jobNo
					+ "/smallPic/" + imageurl + ".png", item.imgView, NO_CACHE);
		}
		return convertView;
	}

	/**
	 * View holder stored as each cell's tag.
	 */
	public final class GridViewItem {
		ImageView imgView;
		TextView plus;
	}
}
