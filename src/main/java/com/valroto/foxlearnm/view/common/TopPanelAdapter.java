/*
 * Fills a ranked list from maps holding "course_name" and "hit_count", and labels each row "Top"
 * followed by its one-based position. Rows are reused through a holder kept in the view's tag.
 * Each newly inflated row gets the parent's full width and a height of one twentieth of the screen
 * height. The order of the list alone decides the rank shown.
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

import java.util.List;
import java.util.Map;

/**
 *  Top列表Adapter
 * 
 */
@SuppressLint("UseSparseArrays")
public class TopPanelAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;
	private LayoutInflater inflater = null;

	public TopPanelAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ListViewItem listViewItem = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.top_panel_item, null);
			listViewItem = new ListViewItem();
			// Set only when a row is inflated, and recycled rows keep it; for example, a screen
			// height of 1280 pixels gives rows 64 pixels high.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, CommonApplication.SCREENHEIGHT / 20);
			convertView.setLayoutParams(params);
			listViewItem.tpNum = (TextView) convertView
					.findViewById(R.id.top_rowNum);
			listViewItem.courseName = (TextView) convertView
					.findViewById(R.id.top_course_name);
			listViewItem.hitCount = (TextView) convertView
					.findViewById(R.id.top_hit_count);
			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		// Position 0 shows "Top1" and position 9 shows "Top10".
		listViewItem.tpNum.setText("Top" + (position + 1));
		// A missing key yields null, which TextView shows as empty text.
		listViewItem.courseName.setText(map.get("course_name"));
		listViewItem.hitCount.setText(map.get("hit_count"));
		return convertView;
	}

	public final class ListViewItem {
		TextView tpNum;
		TextView courseName;
		TextView hitCount;

	}

}
