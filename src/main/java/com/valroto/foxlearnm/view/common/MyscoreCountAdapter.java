/*
 * Shows a grid of years, each labelled "<year>年度". The cell whose year equals selectedItem is
 * shown in blue and the others in black. setSelectItem stores a year value and triggers a redraw.
 */
package com.valroto.foxlearnm.view.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;

import java.util.ArrayList;
import java.util.List;

public class MyscoreCountAdapter extends BaseAdapter{

	private ArrayList<Integer> list = null;
	
	private LayoutInflater inflater = null;
	/**选中的年度**/
	private int selectedItem = 0;

	private Context context;
	
	
	public MyscoreCountAdapter(Context context,List<Integer> detailsList){
		this.context = context;
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException.
		list = (ArrayList<Integer>) detailsList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		GridViewItem gridviewitem =null; 
		if(convertView==null){
			convertView = inflater.inflate(R.layout.my_scorecount_nulber_item, null);
			gridviewitem = new GridViewItem();
			/*初始化组件*/
			gridviewitem.year = (TextView)convertView.findViewById(
					R.id.my_score_count_dialog_grid_item);
			convertView.setTag(gridviewitem);
		}else{
			/*获取listViewItem的缓存信息*/
			gridviewitem = (GridViewItem)convertView.getTag();
		}
		int year = list.get(position);
		gridviewitem.year.setText(year+"年度");
		
		// Compares the year value, not the position. The default of 0 highlights nothing until
		// setSelectItem is called.
		if(year == selectedItem){
			gridviewitem.year.setTextColor(Color.BLUE);
		}else{
			gridviewitem.year.setTextColor(Color.BLACK);
		}
		gridviewitem.year.setTextSize(CommonApplication.SECOND_G_SIZE);
		ViewGroup.LayoutParams params = gridviewitem.year.getLayoutParams();
		// The cell gets 45% of the screen height divided by four, e.g. 1920 * 45 / 100.0 / 4 = 216
		// px. The params object is changed in place.
		params.height = (int)(CommonApplication.SCREENHEIGHT * 45 / 100.0F / 4.0F);
	
		return convertView;
	}
	
	public final class GridViewItem { 
		TextView year;
	}
	
	/**设置选中的年度,并通知列表刷新*/
	public void setSelectItem(int selectItem) {
		// Expects a year such as a list entry, not an index, because getView compares against the
		// list values.
		this.selectedItem = selectItem;
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}

}
