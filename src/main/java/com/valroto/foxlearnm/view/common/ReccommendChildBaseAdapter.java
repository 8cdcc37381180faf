/*
 * Fills a grid of recommended courses, where each array holds the name at index 1, an image key at
 * index 2 and a numeric course id at index 3. getView reuses a holder cached in the view tag. It
 * loads a thumbnail through the Universal Image Loader singleton and sizes the image to the
 * screen. Clicking the image or the name calls turnToWeb, which parses index 3 and passes it to
 * DownloadTheCourseListByCid.
 */
package com.valroto.foxlearnm.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.DownloadTheCourseListByCid;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReccommendChildBaseAdapter extends BaseAdapter{
	
	private ArrayList<String[]> list = null;
	
	private LayoutInflater inflater = null;
	
	private Context context;
	
	/**
	 * Scratch field overwritten by each getView call; turnToWeb reads from the list instead.
	 */
	private String[] array;

	public ReccommendChildBaseAdapter(Context context,ArrayList<String[]> list){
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
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {
		GridViewItem gridviewitem =null; 
		if(convertView==null){
			convertView = inflater.inflate(R.layout.activity_main_reccommend_child_grid_item, null);
			gridviewitem = new GridViewItem();
			/*初始化组件*/
			gridviewitem.imgView = (ImageView)convertView.findViewById(R.id.reccommend_child_gridview_course_img);
			gridviewitem.courseName = (TextView)convertView.findViewById(R.id.reccommend_child_gridview_course_name);
			convertView.setTag(gridviewitem);
		}else{
			/*获取listViewItem的缓存信息*/
			gridviewitem = (GridViewItem)convertView.getTag();
		}
		array = list.get(position);
		// The URL is the base plus key plus "_S.jpg", e.g. key "abc" becomes base + "abc_S.jpg".
		// The ImageLoader singleton must be configured before first use.
		ImageLoader.getInstance().displayImage(UrlConst.ieduImgUrl+array[2]+"_S.jpg", gridviewitem.imgView);
		gridviewitem.courseName.setText(array[1]);
		gridviewitem.courseName.setTextSize(CommonApplication.THRID_G_SIZE);
		
		// The image is one sixth of the screen height and one ninth of its width, using integer
		// division. For example, a 1080 x 1920 screen gives 120 x 320 px.
		ViewGroup.LayoutParams params = gridviewitem.imgView.getLayoutParams();
		params.height = CommonApplication.SCREENHEIGHT/6 ;
		params.width = CommonApplication.SCREENWIDTH/9;
		gridviewitem.imgView.setLayoutParams(params);
		
		
		// Both listeners are attached on every bind so they use the current position, not one from
		// the view's earlier use.
		gridviewitem.imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnToWeb(position);
			}
		});
		
		gridviewitem.courseName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnToWeb(position);
			}
		});
		return convertView;
	}
	
	public final class GridViewItem{
		ImageView imgView;
		TextView courseName;
	}
	
	/**
	 * Parses index 3 at click time and throws NumberFormatException if it is not numeric.
	 */
	private void turnToWeb(final int position){
		String[] array = list.get(position);
		new DownloadTheCourseListByCid(Integer.parseInt(array[3]),context,null);
	}
	

}
