/*
 * Feeds a grid of media items. Each item is a String array with the title at index 0, an image
 * source at index 1 and an optional flag at index 6. getView reuses tiles through a GridViewItem
 * tag and hands the image source to a new ImageLoader. It appends a green "[已学习]" (studied) marker
 * when the flag is "Y". The title at the selected position is blue and the rest are black;
 * setSelectItem changes that position and refreshes the grid.
 */
package com.valroto.foxlearnm.view.common;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.utils.ImageLoader;

import java.util.ArrayList;

public class MediaListBaseAdapter extends BaseAdapter{

	private ArrayList<String[]> list = null;
	private LayoutInflater inflater = null;
	/**
	 * Selected position; it starts at 0, so the first item is blue until setSelectItem is called.
	 */
	private int dposition=0;
	/**
	 * status and array are scratch values rewritten inside getView; status is read only in the
	 * branch that has just set it.
	 */
	private String status="";
	private Context context;
	private String[] array;

	public MediaListBaseAdapter(Context context,ArrayList<String[]> list) {
		this.context=context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		GridViewItem gridviewitem = null;

		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.media_grid_item, null);
			gridviewitem = new GridViewItem();	
			gridviewitem.imgView = (ImageView) convertView.findViewById(R.id.media_gridview_course_img);	
			gridviewitem.mediaName = (TextView) convertView.findViewById(R.id.media_gridview_course_name);

			convertView.setTag(gridviewitem);			
		}else
		{
			gridviewitem = (GridViewItem) convertView.getTag();	
		}		
		
		SpannableString ss;

		array = list.get(position);		
		new ImageLoader().imageLoaded(array[1], gridviewitem.imgView);	
		// Index 6 is read only when the array has at least seven entries, so shorter arrays show
		// the plain title.
		if(array.length >6 && array[6].equals("Y")){
			status="[已学习]";
			String newstr =array[0]+status;			
			ss=  new SpannableString(array[0]+status);    //设置前景色，也就是字体颜色
			// The span runs from the last "[" to just past the last "]". For example, the title
			// "Intro" gives "Intro[已学习]" and colours indices 5 through 9, which is only the
			// marker, even if the title itself contains brackets.
			ss.setSpan( new ForegroundColorSpan(Color.rgb(0, 128, 0)),newstr.lastIndexOf("["),newstr.lastIndexOf("]")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
		}else{
			ss=  new SpannableString(array[0]);			
		}	
		
		gridviewitem.mediaName.setText(ss);
		gridviewitem.mediaName.setTextSize(CommonApplication.THRID_G_SIZE);
		ViewGroup.LayoutParams  params = gridviewitem.imgView.getLayoutParams();
		params.height=CommonApplication.SCREENHEIGHT/7;
		// Height uses the screen height but width uses the screen width, so the image's shape
		// follows the screen's proportions.
		params.width=CommonApplication.SCREENWIDTH/7;
		gridviewitem.imgView.setLayoutParams(params);		
		// Both colours are set because a recycled tile may still hold the blue of another
		// position.
		if(position==dposition){
			gridviewitem.mediaName.setTextColor(context.getResources().getColor(R.color.blue));
		}else{
			gridviewitem.mediaName.setTextColor(context.getResources().getColor(R.color.black));
		}

		return convertView;
	}

	public void setSelectItem(int position){
		dposition=position;
		//刷新屏幕
        notifyDataSetChanged();
        notifyDataSetInvalidated();
	}

	public final class GridViewItem {
		ImageView imgView;
		TextView mediaName;
	}
}
