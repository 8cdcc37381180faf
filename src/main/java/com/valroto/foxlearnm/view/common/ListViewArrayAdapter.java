/*
 * Adapts an array to a list of single-text rows, showing each element's toString, with one
 * selected row in blue and the rest in black. getView inflates a row once, caches its TextView in
 * a ViewHolder tag and reuses it for recycled views. setSelectPosition moves the highlight and
 * asks the list to redraw.
 */
package com.valroto.foxlearnm.view.common;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;

public class ListViewArrayAdapter<T> extends BaseAdapter {
	private T[] myData;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is blue until
	 * setSelectPosition is called.
	 */
	private int selected =0;
	private LayoutInflater inflater;

	public ListViewArrayAdapter(T[] data) {
		myData = data;
	}

	public int getCount() {
		return myData.length;
	}

	public Object getItem(int arg0) {
		return myData[arg0]; 
	}

	/**
	 * IDs are one-based: position 0 reports ID 1.
	 */
	public long getItemId(int arg0) {
		return (arg0 + 1);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			inflater= LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.simple_list_item, null);
			// Each row is one twelfth of the screen height, set only when the row is first
			// inflated.
			ViewGroup.LayoutParams param = new AbsListView.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, CommonApplication.SCREENHEIGHT / 12);
			convertView.setLayoutParams(param);
			holder.item = (TextView) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item.setText(myData[position].toString());
		holder.item.setTextSize(CommonApplication.THRID_G_SIZE);
		// Both colours are set on every call because a recycled row may still carry the highlight
		// from another position.
		if(selected ==position){
			holder.item.setTextColor(Color.BLUE);			
		}	
		else{
			holder.item.setTextColor(Color.BLACK);			
		}
		return convertView;
	}
	
	public void setSelectPosition(int position){
		selected =position;
		//刷新屏幕
        notifyDataSetChanged();
        notifyDataSetInvalidated();
	}

	static class ViewHolder {
		public TextView item;
	}
}
