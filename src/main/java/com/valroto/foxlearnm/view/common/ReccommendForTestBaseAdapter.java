/*
 * Lists course categories, taking each row's text from element 0 of its Object array cast to
 * String. The row at dposition is shown in blue and the rest in black. setSelectItem moves the
 * highlight by position and triggers a redraw.
 */
package com.valroto.foxlearnm.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;

import java.util.List;

public class ReccommendForTestBaseAdapter extends BaseAdapter{
	
	private List<Object[]> list = null;
	
	private LayoutInflater inflater = null;
	
	/**
	 * Starts at 0, so the first row is highlighted before any selection is made.
	 */
	private int dposition = 0;//选中的position
	
	private Context context;
	
	
	
	public ReccommendForTestBaseAdapter(Context context,List<Object[]> list){
		this.context = context;
		this.list = list;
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
			convertView = inflater.inflate(R.layout.ability_test_reccommend_child_list, null);
			gridviewitem = new GridViewItem();
			/*初始化组件*/
			gridviewitem.courseSort = (TextView)convertView.findViewById(R.id.test_reccommend_CourseSort);
			convertView.setTag(gridviewitem);
		}else{
			/*获取listViewItem的缓存信息*/
			gridviewitem = (GridViewItem)convertView.getTag();
		}
		// The cast throws ClassCastException if element 0 is not a String.
		gridviewitem.courseSort.setText((String)list.get(position)[0]);
		gridviewitem.courseSort.setTextSize(CommonApplication.THRID_G_SIZE);
		
		ViewGroup.LayoutParams params = gridviewitem.courseSort.getLayoutParams();
		// The row is one thirteenth of the screen height, e.g. 1920 / 13 = 147 px by integer
		// division.
		params.height = CommonApplication.SCREENHEIGHT/13;
		
		// Both branches set a color because a recycled row keeps the color from its previous
		// position.
		if(position == dposition){
			gridviewitem.courseSort.setTextColor(context.getResources().getColor(R.color.blue));
		}else{
			gridviewitem.courseSort.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
	
	public final class GridViewItem{
		TextView courseSort;
	}
	
	/**设置选中的position,并通知列表刷新*/
	public void setSelectItem(int selectItem) {
		// Takes a position, unlike MyscoreCountAdapter, which takes a year value.
		this.dposition = selectItem;
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}

}
