/*
 * Adapter that shows one row per String[] in a list, displaying element 1 of each array as a
 * course name and colouring the selected row blue and every other row black. getView reuses
 * recycled row views through a holder kept in the view tag, and setSelectItem moves the highlight
 * and asks the list to redraw.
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

/**
 * @Description:加载大学选修课的CourseListView
 *
 */
public class ExtraBaseAdapter extends BaseAdapter {
	private Context context = null;
	private List<String[]> list = null;
	private LayoutInflater inflater = null;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is blue until setSelectItem
	 * is called.
	 */
	private int dposition =0;
	public ExtraBaseAdapter(Context c, List<String[]> list) {
		context = c;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridViewItem gridviewitem;
		// Inflating only when no recycled view is given, and keeping the holder in the tag, avoids
		// repeated findViewById calls when a row is rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.extra_learn_main_list_item, null);
			gridviewitem = new GridViewItem();
			gridviewitem.courseName = (TextView) convertView.findViewById(R.id.extra_learn_main_course_name);
			convertView.setTag(gridviewitem);
		} else {
			gridviewitem = (GridViewItem) convertView.getTag();
		}
		// Each array needs at least two elements, because element 1 is the text shown.
		gridviewitem.courseName.setText(list.get(position)[1]);
		gridviewitem.courseName.setTextSize(CommonApplication.THRID_G_SIZE);
		ViewGroup.LayoutParams para = gridviewitem.courseName.getLayoutParams();
		// Row height is one thirteenth of the screen height, e.g. a 1300 px screen gives 100 px
		// rows.
		para.height = CommonApplication.SCREENHEIGHT / 13;
		
		// Both branches set a colour because a recycled view keeps the colour of the row it showed
		// before.
		if (position == dposition) 
		{
			gridviewitem.courseName.setTextColor(context.getResources().getColor(R.color.blue));
		}
		else
		{
			gridviewitem.courseName.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	public final class GridViewItem {
		TextView courseName;
		TextView teacherName;
	}

	/**
	 * An index outside the list is accepted and simply leaves no row blue.
	 */
	public void setSelectItem(int position) {
		dposition = position;
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}
}
