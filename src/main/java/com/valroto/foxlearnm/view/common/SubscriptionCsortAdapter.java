/*
 * Shows a list of category rows, each a string array whose second element is the label, and
 * replaces certain short labels with longer display labels before showing them. getView reuses
 * rows through a holder stored in the row's tag, sets each row's height to a thirteenth of the
 * screen height, and colours the row at the selected index blue and every other row black.
 * setSelectItem stores that index and makes the list redraw, so calling it is how the highlight
 * moves.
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

public class SubscriptionCsortAdapter extends BaseAdapter {
	private Context context;
	private List<String[]> list = null;
	private LayoutInflater inflater = null;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is blue until setSelectItem
	 * is called.
	 */
	private int dposition = 0;

	public SubscriptionCsortAdapter(Context context, List<String[]> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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

	/**
	 * When a recycled convertView arrives, its tag holder is reused, so the text view is looked up
	 * only once per inflated row.
	 */
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		GridViewItem gridviewitem = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.extra_learn_main_list_item, null);
			gridviewitem = new GridViewItem();
			gridviewitem.courseName = (TextView) convertView
					.findViewById(R.id.extra_learn_main_course_name);
			convertView.setTag(gridviewitem);
		} else {
			gridviewitem = (GridViewItem) convertView.getTag();
		}
		gridviewitem.courseName.setText(changeTheSortName(list.get(position)[1]));
		gridviewitem.courseName.setTextSize(CommonApplication.THRID_G_SIZE);
		ViewGroup.LayoutParams params = gridviewitem.courseName.getLayoutParams();
		// Integer division: for example, a screen height of 1920 pixels gives rows of 1920 / 13 =
		// 147 pixels.
		params.height = CommonApplication.SCREENHEIGHT / 13;

		// The comparison runs on every bind, so a recycled view that was once highlighted turns
		// black again when it shows another position.
		if (position == dposition) {
			gridviewitem.courseName.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			gridviewitem.courseName.setTextColor(context.getResources().getColor(R.color.black));
			
		}
		return convertView;
	}
	
	/**
	 * Compares the trimmed label against eight fixed labels and returns the matching replacement.
	 * An unmatched label comes back unchanged and untrimmed. A null label throws a
	 * NullPointerException at trim.
	 */
	private String changeTheSortName(String rawName)
	{
		if (rawName.trim().equals("技能"))
		{
			rawName="通用技能";
		}else if(rawName.trim().equals("管理"))
		{
			rawName="管理知识";
		}else if(rawName.trim().equals("晋升"))
		{
			rawName="专业知识";
		}else if(rawName.trim().equals("通识"))
		{
			rawName="通用知识";
		}else if(rawName.trim().equals("学历"))
		{
			rawName="学历教育";
		}else if(rawName.trim().equals("认证"))
		{
			rawName="认证培训";
		}
		else if (rawName.trim().equals("知识加油站"))
		{
			rawName="百科知识";
		}else if(rawName.trim().equals("生活与安全"))
		{
			rawName="生活安全";
		}
		
		return rawName;
	}

	/**
	 * Holder kept in the row's tag; this adapter fills only courseName.
	 */
	public final class GridViewItem {
		TextView courseName;
		TextView teacherName;
	}
	
	/**
	 * The attached list views re-query the rows after this, so the new index takes effect on the
	 * next redraw.
	 */
	public void setSelectItem(int position) {  
        dposition = position; 
        this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();  
    }  

}
