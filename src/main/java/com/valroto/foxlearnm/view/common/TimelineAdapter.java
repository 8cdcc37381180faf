/*
 * Shows notes grouped by date. Each list element is a map with a "date" value and a "noteslist" of
 * maps holding "imageurl" and "id". Each row hosts a nested GridView fed by TimelineChildAdapter
 * and sized by setListViewHeightBasedOnChildren, which assumes four cells per grid row. A tap
 * opens DrawPadActivity with the note's image url, except for the first cell of the first group,
 * which opens it with no extra. A long press on any other cell offers edit or delete; delete
 * starts a background request through deletefile, removes the note locally, drops the group once
 * it is empty, and redraws.
 */
package com.valroto.foxlearnm.view.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.utils.HttpToolRun;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.notes.DrawPadActivity;
import com.valroto.foxlearnm.view.utils.XmlParse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Handler handler;
	/**
	 * The holder is a field shared across getView calls; each call reassigns it before use and
	 * passes it on to setListViewHeightBasedOnChildren.
	 */
	private TimelineAdapter.ViewHolder viewHolder = null;
	
	public TimelineAdapter(Context context,List<Map<String, Object>> list,Handler handler) {
		this.context = context;
		this.list = list;
		this.handler=handler;
		System.out.println(list.size());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the group map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			// The inflater is created here from the parent's context because the constructor never
			// sets it.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.timeline_listview, null);
			viewHolder= new ViewHolder();
			viewHolder.year = (TextView) convertView.findViewById(R.id.show_time);
			viewHolder.view_2= convertView.findViewById(R.id.view_2);
			viewHolder.image=(GridView) convertView.findViewById(R.id.image_grid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.year.setText(list.get(position).get("date").toString());
		viewHolder.year.setTextSize(CommonApplication.SECOND_G_SIZE);
		// A new child adapter is built on every bind, including for recycled rows, so the grid
		// always reflects the group's current noteslist.
		TimelineChildAdapter ad = new TimelineChildAdapter(context, list.get(position).get("noteslist"));
		viewHolder.image.setAdapter(ad);
		viewHolder.image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int childPosition, long arg3) {
				// The position captured at bind time selects the group and childPosition selects
				// the note within it; the pair (0, 0) gets no "n_name" extra.
				if(position==0&&childPosition==0){
					Intent it = new Intent(parent.getContext(), DrawPadActivity.class);
					parent.getContext().startActivity(it);
				}else{
					Intent intent = new Intent(parent.getContext(), DrawPadActivity.class);
					// The note's "imageurl" is passed to DrawPadActivity under the extra key
					// "n_name".
					intent.putExtra("n_name", ((Map<String, String>)((List<?>)list.get(position).get("noteslist")).get(childPosition)).get("imageurl"));
					parent.getContext().startActivity(intent);
				}
				
			}
		});
		
		viewHolder.image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int childPosition, long arg3) {
				if(position==0&&childPosition==0){
					Intent it = new Intent(parent.getContext(), DrawPadActivity.class);
					parent.getContext().startActivity(it);
				}else{
					final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.notes_deleted_dialog);
					dialog.setCanceledOnTouchOutside(true);
					TextView edit = (TextView) dialog.findViewById(R.id.notes_list_edit);
					TextView delete = (TextView) dialog.findViewById(R.id.notes_list_delete);
					edit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context, DrawPadActivity.class);
							intent.putExtra("n_name", ((Map<String, String>)((List<?>)list.get(position).get("noteslist")).get(childPosition)).get("imageurl"));
							context.startActivity(intent);
							dialog.dismiss();
						}
					});

					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
						// Removes the note from the same list the child adapter was built on. The
						// server request runs on its own thread, and its outcome does not affect
						// this local removal.
						List<?> tempList =(List<?>) list.get(position).get("noteslist");
						deletefile(((Map<String, String>)tempList.get(childPosition)).get("id"));
						tempList.remove(childPosition);
						// An emptied group is removed entirely, so no date row is left without
						// notes. Later indices shift, and the redraw rebinds the rows with fresh
						// positions.
						if(tempList.isEmpty()){
							list.remove(position);
						}
						notifyChange();
						dialog.dismiss();
						}
					});
					dialog.show();
				}
				return true;
			}

		});
		
		setListViewHeightBasedOnChildren(viewHolder.image,viewHolder);
		return convertView;
	}

	// 内部类，设置绑定的数据
	static class ViewHolder {
		public TextView year;// 年
		public TextView month;// 月
		public View view_2;
		public GridView image;
	}

	private void notifyChange(){
		notifyDataSetChanged();
	}
	
	/**
	 * 根据Id删除
	 */
	public void deletefile(final String id) {
		new Thread() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "deleteDrawNotes");
				map.put("notesId", id);
				try {
					InputStream is = new HttpToolRun().getInputStream(UrlConst.baseUrl, map);
					XmlParse xml = new XmlParse();
					String result = xml.parse(is);
					System.out.println(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	  
	@SuppressLint("NewApi")
	public void setListViewHeightBasedOnChildren(GridView gridView,ViewHolder viewHolder) {

		Adapter adapter = gridView.getAdapter();
		if (adapter == null)
			return;

		// Measures only the first cell, with unspecified measure specs, and uses its height for
		// every grid row.
		View listItem = adapter.getView(0, null, gridView);
		if (listItem == null)
			return;
		listItem.measure(0, 0);
		int totalHeight = 0;

		int count = adapter.getCount();
		int i;
		// The row count is the ceiling of count / 4; for example, 9 notes give 2 + 1 = 3 rows and
		// 8 notes give 2.
		if (count % 4 == 0) {
			i = count / 4;
		} else {
			i = count / 4 + 1;
		}
		totalHeight=listItem.getMeasuredHeight() * i;
		
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		ViewGroup.LayoutParams params1 =viewHolder.view_2.getLayoutParams();
		// Adds 20 pixels of spacing per row; for example, 3 rows of 100-pixel cells give 300 + 60
		// = 360, and view_2 gets 390.
		for (int j = 0; j < i; j++) {
			totalHeight += 20;
		}
		params.height = totalHeight;
		params1.height = totalHeight + 30;
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		gridView.setLayoutParams(params);
	}
	
}
