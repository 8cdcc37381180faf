/*
 * Feeds a grid of recommendation tiles, laid out like the course grid but with a count badge. Each
 * list element is an Object array whose first entry is a map with "img", "title" and an Integer
 * "subTotal". getView reuses tiles through a GridViewItem tag and sizes the image's frame to a
 * square one seventh of the screen height. It shows the badge with the subTotal text only when
 * that value is above zero.
 */
package com.valroto.foxlearnm.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPageBaseAdapterforReccommend extends BaseAdapter{

	/**
	 * Only index 0 of each array is read by this adapter.
	 */
	private ArrayList<Object[]> list = null;
	private LayoutInflater inflater = null;


	public MainPageBaseAdapterforReccommend(Context context,ArrayList<Object[]> list) {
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
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		GridViewItem gridviewitem = null;

		if(convertView == null)
		{

			convertView = inflater.inflate(R.layout.activity_main_grid_itemforreccommend, null);

			gridviewitem = new GridViewItem();	
			gridviewitem.imgView = (ImageView) convertView.findViewById(R.id.home_grid_item_forReccommend_img);	
			gridviewitem.img_content = (FrameLayout) convertView.findViewById(R.id.home_grid_item_forReccommend_img_content);
			gridviewitem.courseName = (TextView) convertView.findViewById(R.id.home_grid_item_forReccommend_name);
			gridviewitem.dot = (TextView) convertView.findViewById(R.id.home_grid_item_forReccommend_dot);

			convertView.setTag(gridviewitem);			
		}else
		{
			gridviewitem = (GridViewItem) convertView.getTag();	
		}		

		// Unchecked cast: the first array entry must be a HashMap of String to Object, or a
		// ClassCastException is thrown.
		HashMap<String,Object> map = (HashMap<String, Object>) list.get(position)[0];

		gridviewitem.imgView.setImageResource((Integer) map.get("img"));	
		// The size is applied to the surrounding FrameLayout, not to the ImageView as in the
		// course grid.
		ViewGroup.LayoutParams  params = gridviewitem.img_content.getLayoutParams();
		params.height=CommonApplication.SCREENHEIGHT/7;
		params.width=CommonApplication.SCREENHEIGHT/7;
		gridviewitem.img_content.setLayoutParams(params);		

		gridviewitem.courseName.setText((CharSequence) map.get("title"));
		gridviewitem.courseName.setTextSize(CommonApplication.SECOND_G_SIZE);

		// A subTotal of 3 shows a badge reading "3", while 0 or less hides it. Hiding matters
		// because a recycled tile may still show a previous row's badge. A missing "subTotal"
		// unboxes null and throws.
		if((Integer)map.get("subTotal")>0){
			ViewGroup.LayoutParams  paramst = gridviewitem.dot.getLayoutParams();  
			// The badge is one twenty-fifth of the screen height on each side.
			paramst.height=CommonApplication.SCREENHEIGHT/25;
			paramst.width=CommonApplication.SCREENHEIGHT/25;	
			gridviewitem.dot.setText(map.get("subTotal").toString());
			gridviewitem.dot.setTextSize(CommonApplication.FOUR_G_SIZE);
			gridviewitem.dot.setVisibility(View.VISIBLE);
		}else
		{
			gridviewitem.dot.setVisibility(View.GONE);
		}
		
		return convertView;
	}


	public final class GridViewItem {
		ImageView imgView;
		TextView courseName;
		FrameLayout img_content;
		TextView dot;
	}
}
