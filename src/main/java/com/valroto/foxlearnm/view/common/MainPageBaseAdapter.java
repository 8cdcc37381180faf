/*
 * Feeds a grid of course tiles from a list of maps, each giving an image resource ID under "img"
 * and a title under "title". getView inflates a tile layout once and keeps its image and text
 * views in a GridViewItem tag for reuse. On every call it fills them from the map at that position
 * and sizes the image as a square one seventh of the screen height.
 */
package com.valroto.foxlearnm.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;

import java.util.HashMap;
import java.util.List;

public class MainPageBaseAdapter extends BaseAdapter{

	private List<HashMap<String, Object>> list = null;
	private LayoutInflater inflater = null;
	
	public MainPageBaseAdapter(Context context,List<HashMap<String, Object>> list) {
		this.list = list;	
		this.inflater = LayoutInflater.from(context); 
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
		// The ID is simply the position.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
	
		GridViewItem gridviewitem = null;
		
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.activity_main_grid_item, null);
			
			gridviewitem = new GridViewItem();	
			gridviewitem.imgView = (ImageView) convertView.findViewById(R.id.home_grid_item_course_img);	
			gridviewitem.courseName = (TextView) convertView.findViewById(R.id.home_grid_item_course_name);
						
			convertView.setTag(gridviewitem);			
		}else
		{
			gridviewitem = (GridViewItem) convertView.getTag();	
		}		
		
		HashMap<String,Object> map = list.get(position);
		 
		// The cast requires "img" to hold an Integer; a missing key yields null, and unboxing it
		// throws.
		gridviewitem.imgView.setImageResource((Integer) map.get("img"));	
		ViewGroup.LayoutParams  params = gridviewitem.imgView.getLayoutParams();
		// Width also uses the screen height, so the image stays square whatever the screen's
		// width.
		params.height=CommonApplication.SCREENHEIGHT/7;
		params.width=CommonApplication.SCREENHEIGHT/7;
		gridviewitem.imgView.setLayoutParams(params);		
		
		gridviewitem.courseName.setText((CharSequence) map.get("title"));
		gridviewitem.courseName.setTextSize(CommonApplication.SECOND_G_SIZE);
		
		return convertView;
	}
	
	
	/**
	 * Holder kept in the tile's tag so recycled tiles skip the findViewById lookups.
	 */
	public final class GridViewItem {
		ImageView imgView;
		TextView courseName;
	}
}
