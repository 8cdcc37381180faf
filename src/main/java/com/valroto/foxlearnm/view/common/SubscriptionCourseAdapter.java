/*
 * Builds rows for subscribed courses from string arrays: index 0 is the course id, 1 the name, 2
 * the image URL, 3 the hit count, 4 the teacher and 5 the sub-category. getView reuses a holder
 * cached in the view tag and loads the image through the Universal Image Loader singleton. It sets
 * prefixed labels and sizes the image and content block to the screen. Clicking the image or the
 * name calls loadMediaByCId, which parses index 0 and passes it to DownloadTheCourseListByCid.
 */
package com.valroto.foxlearnm.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.DownloadTheCourseListByCid;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("NewApi")
public class SubscriptionCourseAdapter extends BaseAdapter{

	private List<String[]> list;
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Scratch field overwritten by each getView call; loadMediaByCId reads from the list instead.
	 */
	private String[] array;
	
	public SubscriptionCourseAdapter(Context context,List<String[]> list){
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
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ListViewItem listviewitem =null; 
		if(convertView==null){
			/*使用自定义的list_items作为Layout*/
			convertView = inflater.inflate(R.layout.subscription_selected_listitem, null);
			listviewitem = new ListViewItem();
			listviewitem.imgView=(ImageView)convertView.findViewById(R.id.subscription_list_item_img);
			listviewitem.courseName=(TextView)convertView.findViewById(R.id.subscription_list_item_name);
			listviewitem.teacherName=(TextView)convertView.findViewById(R.id.subscription_list_item_teacherName);
			listviewitem.hitCount=(TextView)convertView.findViewById(R.id.subscription_list_item_hitcount);
			listviewitem.childSort=(TextView)convertView.findViewById(R.id.subscription_list_childSort);
			listviewitem.content=(LinearLayout)convertView.findViewById(R.id.subscription_list_item_content);
			convertView.setTag(listviewitem);
		}else{
			/*获取listViewItem的缓存信息*/
			listviewitem = (ListViewItem)convertView.getTag();
		}
		array = list.get(position);
		// Index 2 is used as a complete image URI, unlike ReccommendChildBaseAdapter, which builds
		// the URL from a key.
		ImageLoader.getInstance().displayImage(array[2], listviewitem.imgView);
		
		ViewGroup.LayoutParams params = listviewitem.imgView.getLayoutParams();
		
		// The image is one sixth of both screen dimensions, e.g. 180 x 320 px on a 1080 x 1920
		// screen. The params object is changed in place.
		params.height = CommonApplication.SCREENHEIGHT/6 ;
		params.width = CommonApplication.SCREENWIDTH/6;
		// The listener is attached on every bind, so a recycled row opens the course at its
		// current position.
		listviewitem.imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMediaByCId(position);
			}
		});
		
		listviewitem.courseName.setText(array[1]);
		listviewitem.courseName.setTextSize(CommonApplication.THRID_G_SIZE);
		
		listviewitem.hitCount.setText("人气："+array[3]);
		listviewitem.hitCount.setTextSize(CommonApplication.THRID_G_SIZE);
		
		listviewitem.teacherName.setText("讲师:"+array[4]);
		listviewitem.teacherName.setTextSize(CommonApplication.THRID_G_SIZE);
		
		listviewitem.childSort.setText(array[5]);
		listviewitem.childSort.setTextSize(CommonApplication.THRID_G_SIZE);
		
		ViewGroup.LayoutParams params2 = listviewitem.content.getLayoutParams();
		// The content block is 5 px taller than the image, e.g. 1920 / 6 + 5 = 325 px.
		params2.height = CommonApplication.SCREENHEIGHT/6 +5;
		listviewitem.courseName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMediaByCId(position);
			}
		});
		return convertView;
	}
	
	public final class ListViewItem{
		ImageView imgView;
		TextView courseName;
		TextView teacherName;
		TextView hitCount;
		TextView childSort;
		LinearLayout content;
	} 
	/**
	 * Parses index 0 at click time and throws NumberFormatException if it is not numeric. The
	 * created object is not kept.
	 */
	private void loadMediaByCId(final int position){
		String[] array = list.get(position);
		new DownloadTheCourseListByCid(Integer.parseInt(array[0]),context,null);
	}
	
}
