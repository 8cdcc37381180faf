/*
 * Shows a paged list of hot courses for one category, chosen by the "id" intent extra, and opens a
 * course when a row, its picture or its name is tapped. Every load runs getDataFromIntel off the
 * main thread inside a GetDataTask, which sends pageNow, pageSize and id to the big-data service.
 * onPostExecute then either replaces result (pull-down refresh and first load) or appends to it
 * (bottom load). The adapter holds the same result list, so changing result and calling
 * notifyDataSetChanged is how the screen updates. pageNow is shared state: the listeners advance
 * or reset it before a task starts, and onPostExecute rolls it back when a load fails.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.DownloadTheCourseListByCid;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.marshalchen.common.ui.DropDownListView;
import com.marshalchen.common.ui.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HotCourseShowMoreActivity extends MyActivity{
	@InjectView(R.id.activity_main_child_title) TextView maintitle;
	@InjectView(R.id.hotcourse_showmore_listview)DropDownListView listView;
	/**
	 * Category number, replaced in init by the intent extra; it indexes the title array and is
	 * sent as the "id" request parameter.
	 */
	private int id=1;
	/**
	 * Rows requested per page, and also the threshold that decides whether more pages exist.
	 */
	private int pageSize=5;
	/**
	 * 1-based page that the next task fetches.
	 */
	private int pageNow=1;
	private ArrayList<Map<String,String>> result = null;
	/**
	 * Holds the last raw response from getDataFromIntel.
	 */
	private ArrayList<Map<String,String>> tempresult = null;
	private ShwoMoreHotCouresAdapter adapter = null;
	/**
	 * True until the first successful load has created the adapter; while true, a drop-down result
	 * builds the adapter instead of refreshing it.
	 */
	private boolean init_data = true;
	
	@Override
	protected void onDestroy() {
		// Empties both lists so the row maps go with the screen; the adapter reference is dropped
		// as well.
		if(result!=null){
			result.clear();
			result = null;
		}
		if(tempresult!=null){
			tempresult.clear();
			tempresult = null;
		}
		adapter = null;
		finish();
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotcourse_showmore_mian);
		ButterKnife.inject(this);
		init();
    	setOnclickListener();

	}
	private void init(){
		// The title lookup below indexes typeNames with id-1, so the extra is expected to be 1 to
		// 8; for example, id 3 shows the third name.
		id = getIntent().getIntExtra("id", 0);
		maintitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		final String[] typeNames = new String[]{"通用技能", "管理知识", "专业知识", "通用知识", 
				"学历教育", "认证培训", "百科知识", "生活安全"};
		maintitle.setText(typeNames[id-1]);
		
		// result must exist before the first task finishes, because onPostExecute adds into it and
		// the adapter wraps it.
		result = new ArrayList<Map<String,String>>();
		
		// The first load goes through the drop-down path while init_data is still true, so it
		// creates the adapter.
		new GetDataTask(true).execute();
	}
	private void setOnclickListener(){
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			
			@Override
			public void onDropDown() {
				// Refresh always restarts from page 1; on success onPostExecute replaces the list.
				pageNow = 1;
				new GetDataTask(true).execute();
				
			}
		});
		listView.setOnBottomListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// pageNow is advanced before the request so that getDataFromIntel asks for the
				// next page; a failed load takes it back by one.
				pageNow=pageNow+1;
				new GetDataTask(false).execute();
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position is shifted down by one before indexing result, unlike the
				// picture and name handlers in the adapter, which pass their row position
				// unchanged.
				loadMediaByCId(position-1);
		
			}
		});
	}
	private void loadMediaByCId(int position){
		// course_id is stored as text and parsed here, so a missing or non-numeric value throws a
		// NumberFormatException; the cid goes to DownloadTheCourseListByCid together with this
		// activity.
		int cid = Integer.parseInt(result.get(position).get("course_id"));
		new DownloadTheCourseListByCid(cid, this, null);
    }
	/**
	 * Builds the request parameters from the current paging state and fetches a list of row maps.
	 * It returns null when the request throws, an empty list when the request yields null, and
	 * otherwise the fetched rows. It runs on the background thread and reads pageNow as set by the
	 * listener that started the task.
	 */
	private ArrayList<Map<String,String>> getDataFromIntel(){
    	Map<String,String> map= new HashMap<String, String>();
		map.put("dataType", "HotCourseMoreChild");
		map.put("pageNow", String.valueOf(pageNow));
		map.put("pageSize", String.valueOf(this.pageSize));
		map.put("id", String.valueOf(this.id));
		try {
			tempresult = (ArrayList<Map<String, String>>) new TableTools().getListTMap(UrlConst.bigDataUrl, map);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally{
			// The parameter map is cleared whether the request succeeded or threw.
			map.clear();
		}
		return tempresult==null?new ArrayList<Map<String,String>>():tempresult;
    }
	/**
	 * One fetch of the current page: isDropDown true means the result replaces the list (or builds
	 * it on the first load), and false means it is appended as the next page.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Map<String, String>>> {  
        private  boolean isDropDown =false;
        public GetDataTask(boolean isDropDown) {
        	this.isDropDown= isDropDown;
        }
		@Override  
        protected ArrayList<Map<String, String>> doInBackground(Void... params) {  
       
            return getDataFromIntel();
        }  
  
        @Override  
        protected void onPostExecute(ArrayList<Map<String, String>>  jieguo) { 
        	if (isFinishing()) return; // 界面已关闭
        	// null means the request failed, as opposed to an empty page.
        	if(jieguo==null){
        		ToastUtil.show(HotCourseShowMoreActivity.this, "服务器连接异常!");
        		if(isDropDown){
        			// Ceiling of the rows already shown divided by pageSize: with 12 rows and
        			// pageSize 5, (12+4)/5 gives 3; with no rows it gives 0.
        			pageNow=(result.size()+pageSize-1)/pageSize; // 列表仍是原来的页
        			listView.onDropDownComplete(null);
        		}else{
        			pageNow=pageNow-1; // 这一页没取到
        			listView.onBottomComplete();
        		}
        	}
        	else{
        		if(isDropDown){
                	// First successful load: wrap result in a new adapter and return before the
                	// refresh timestamp and the has-more flag are set.
                	if(init_data){
                		result.addAll(jieguo);
                		adapter = new ShwoMoreHotCouresAdapter(HotCourseShowMoreActivity.this,result);
                		listView.setAdapter(adapter);
                		adapter.notifyDataSetChanged();
                		init_data=false;
                		return;
                	}	
                	else{
                		// Refresh drops all earlier pages and keeps only page 1.
                		result.clear();
                		result.addAll(jieguo);
                	}
                	adapter.notifyDataSetChanged();
                	listView.setHasMore(true);
                	SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                	// The header text is the update_at prefix followed by the current time in
                	// MM-dd HH:mm:ss form.
                	listView.onDropDownComplete("update_at"+format.format(new Date()));
                }
                else{
                	
                	result.addAll(jieguo);
                	// A short page ends the list: with pageSize 5, a page of 3 rows turns the
                	// bottom loader off, while a full page of 5 leaves it on.
                	if(pageSize>jieguo.size()){
                		listView.setHasMore(false);
                	}
                	adapter.notifyDataSetChanged();
                	listView.onBottomComplete();
                }
                super.onPostExecute(result);  
        	}
        }  
    }
	public void goBack(View v) {
		finish();
	}


    /**
     * Row adapter over the activity's result list; it keeps a reference rather than a copy, so
     * changes made by GetDataTask appear after notifyDataSetChanged.
     */
    private class ShwoMoreHotCouresAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private Context context;
        private ArrayList<Map<String, String>> list;
        /**
         * Row map of the position most recently bound in getView; each call overwrites it.
         */
        private Map<String,String> map;

        /**
         * Holds a row's child views so that recycled rows skip findViewById.
         */
        public final class ListViewItem {
            ImageView imgView;
            TextView courseName;
            TextView teacherName;
            TextView hitCount;
            TextView childSort;
            TextView xuefen;
            TextView teachhour;
            LinearLayout content;
        }


        public ShwoMoreHotCouresAdapter(Context context, ArrayList<Map<String, String>> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ListViewItem listviewitem;
            // Children are inflated and looked up only for a new row; a recycled row brings its
            // holder back through its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hotcourse_showmore_listview_adapter, null);
                listviewitem = new ListViewItem();
                listviewitem.imgView = (ImageView) convertView.findViewById(R.id.hotcourse_list_item_img);
                listviewitem.courseName = (TextView) convertView.findViewById(R.id.hotcourse_list_item_name);
                listviewitem.teacherName = (TextView) convertView.findViewById(R.id.hotcourse_list_item_teacherName);
                listviewitem.hitCount=(TextView) convertView.findViewById(R.id.hotcourse_list_item_hitcount);
                listviewitem.childSort = (TextView) convertView.findViewById(R.id.hotcourse_list_childSort);
                listviewitem.xuefen = (TextView) convertView.findViewById(R.id.hotcourse_list_xuefen);
                listviewitem.teachhour = (TextView) convertView.findViewById(R.id.hotcourse_list_teach_hour);
                listviewitem.content = (LinearLayout) convertView.findViewById(R.id.hotcourse_list_item_content);

                convertView.setTag(listviewitem);
            } else {
                listviewitem = (ListViewItem) convertView.getTag();
            }
            map = list.get(position);
            // The picture URL is the image base URL, then the row's picName, then an _S.jpg
            // suffix.
            ImageLoader.getInstance().displayImage(UrlConst.ieduImgUrl+map.get("picName")+"_S.jpg",listviewitem.imgView);
            ViewGroup.LayoutParams params = listviewitem.imgView.getLayoutParams();
            // The picture is sized to one sixth of the screen height and width, and the content
            // area below is set to one sixth of the height plus 5.
            params.height = CommonApplication.SCREENHEIGHT / 6;
            params.width = CommonApplication.SCREENWIDTH / 6;
            // Listeners are set again on every bind because the captured position changes when a
            // row view is reused.
            listviewitem.imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                	loadMediaByCId(position);
                }
            });
            listviewitem.courseName.setText(map.get("course_name"));
            listviewitem.courseName.setTextSize(CommonApplication.THRID_G_SIZE);
            listviewitem.hitCount.setText("人气："+map.get("hit_count"));
            listviewitem.hitCount.setTextSize(CommonApplication.THRID_G_SIZE);
            listviewitem.teacherName.setText("讲师:"+map.get("teacher_name"));
            listviewitem.teacherName.setTextSize(CommonApplication.THRID_G_SIZE);
            listviewitem.childSort.setText("分类:"+map.get("type2_name"));
            listviewitem.childSort.setTextSize(CommonApplication.THRID_G_SIZE);
            listviewitem.xuefen.setText("学分:"+map.get("xuefen"));
            listviewitem.xuefen.setTextSize(CommonApplication.THRID_G_SIZE);
            listviewitem.teachhour.setText("课时:"+map.get("teach_hour"));
            listviewitem.teachhour.setTextSize(CommonApplication.THRID_G_SIZE);

            ViewGroup.LayoutParams params1 = listviewitem.content.getLayoutParams();
            params1.height = CommonApplication.SCREENHEIGHT / 6+5;
            
            listviewitem.courseName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadMediaByCId(position);
					
				}
			});

            return convertView;
        }
    }


}
