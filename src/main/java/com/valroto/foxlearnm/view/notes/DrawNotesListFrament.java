/*
 * Shows the current employee's draw notes as a paged list that supports pull-down refresh and
 * load-more. onCreateView wires the DropDownListView so that pull-down reloads page 1 and replaces
 * the list, while the bottom click advances pageNow and appends a page; it also starts one initial
 * load. Every load is a GetDataTask, which fetches a page through TableTools off the main thread
 * and merges it into the shared data list in onPostExecute. The listeners and the task share
 * pageNow, data and adapter. The handler handed to TimelineAdapter refreshes the list and reports
 * finished deletions to the registered OnDrawNotesDeletedListener.
 */
package com.valroto.foxlearnm.view.notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.TimelineAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.minterface.OnDrawNotesDeletedListener;
import com.marshalchen.common.ui.DropDownListView;
import com.marshalchen.common.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawNotesListFrament extends Fragment{

	
	private Activity context;
	private TimelineAdapter adapter;
	private DropDownListView notes;
	private List<Map<String, Object>> data = null;
	private List<Map<String, Object>> result = null;
	private int pageNow = 1;
	private int pageSize = 5;
	View parentView;
	private OnDrawNotesDeletedListener deletedlistener;
	
	/**
	 * The listener is called only from the handler, and only for messages whose arg1 is 1.
	 */
	public void setOnDrawNotesDeletedListener(OnDrawNotesDeletedListener listener){
		this.deletedlistener = listener;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling data marks the fragment as gone, so a GetDataTask that finishes later sees null
		// in onPostExecute and returns early.
		if(data!=null){
			data.clear();
			data = null;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_drawnotes_panel, container, false);

		parentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		data = new ArrayList<Map<String, Object>>();
		
		context = getActivity();
		notes = (DropDownListView) parentView.findViewById(R.id.drawnotes_child_listview);
		notes.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			
			@Override
			public void onDropDown() {
				// Pull-down restarts paging at page 1 and resets moreDataCount, and the task then
				// replaces the list instead of appending to it.
				pageNow = 1;
				moreDataCount = 0;
				new GetDataTask(true, false).execute();
			}
		});
		
		notes.setOnBottomListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// pageNow is advanced before the request is made, and a failed load rolls it back
				// in onPostExecute.
				pageNow ++;
				new GetDataTask(false, false).execute();
			}
		});
		
		notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
		
		
		notes.setShowFooterWhenNoMore(true);
		
		// The first successful load creates the adapter (after a failed first load, the pull-down
		// that follows does). Until then, the adapter field is unset.
		new GetDataTask(false, true).execute();
		return parentView;
	}
	
	/**
	 * In a load-more result, once moreDataCount is at least this value, further loading is
	 * switched off.
	 */
	public int MORE_DATA_MAX_COUNT = 1;
	
	public int moreDataCount = 0;
	
	/**
	 * Every message refreshes the list, and a message with arg1 equal to 1 also tells the
	 * registered listener that a delete has finished.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1){
				if(deletedlistener!=null){
					deletedlistener.deleteFinished();
				}
			}
			adapter.notifyDataSetChanged();
		};
	};
	
	
	private class GetDataTask extends AsyncTask<Void, Void,ArrayList<Map<String, Object>>>{

		private boolean isDropDown;
		private boolean isInit;
		
		public GetDataTask(boolean isDropDown, boolean isInit){
			this.isDropDown = isDropDown;
			this.isInit = isInit;
		}
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(Void... params) {
			// Page number and page size are sent as strings, together with the employee number
			// held in CommonApplication.
			Map<String,String> map = new HashMap<String,String>();
			map.put("tableName", "DrawNotes");
			map.put("pageNow", pageNow+"");
			map.put("pageSize", pageSize+""); 
			map.put("empNum", CommonApplication.jobNo);
			System.out.println(map);
			try {
				TableTools tt = new TableTools();
				// The page is stored in the fragment's result field, but onPostExecute works on
				// the value this method returns.
				result = tt.getListTMapTObj(UrlConst.baseUrl, map);
			} catch (Exception e) {
				e.printStackTrace();
				// Null signals a failed request, which is kept distinct from an empty page because
				// an empty page comes back as an empty list.
				return null;
			} finally {
				map.clear();
			}
			return ((result!=null)?(ArrayList<Map<String,Object>>)result:new ArrayList<Map<String,Object>>());
		}
		
		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			// 界面已销毁 (onDestroy 置空了 data): 不再处理结果
			if(data == null){
				return;
			}
			if(result == null){
				ToastUtil.show(context, "服务器连接异常!");
				// 列表不变: 页码退回到列表已有的页, 下次加载更多重新请求失败的那一页
				pageNow = (data.size() + pageSize - 1) / pageSize;
				if(isDropDown){
					notes.onDropDownComplete(null);
				}else{
					notes.onBottomComplete();
				}
			}else{
				if(adapter == null){
					adapter = new TimelineAdapter(context, data,handler);
					notes.setAdapter(adapter);
				}
				if(isDropDown){
					data.clear();
					data.addAll(result);
					adapter.notifyDataSetChanged();
					notes.setHasMore(true);
					SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
					String current = formatter.format(new Date());
					notes.onDropDownComplete("上次更新时间:" + current);
				}else{
					data.addAll(result);
					adapter.notifyDataSetChanged();
					
					if(moreDataCount >= MORE_DATA_MAX_COUNT){
						notes.setHasMore(false);
					}
					// A short page means it is the last one; for example, 3 rows with pageSize 5
					// turn off load-more.
					if(pageSize > result.size()){
						notes.setHasMore(false);
					}

					notes.onBottomComplete();
				}
				super.onPostExecute(result);	
			}
			
			
			
			
		}
	}
	
	public boolean activityFinshFalg = false;
}
