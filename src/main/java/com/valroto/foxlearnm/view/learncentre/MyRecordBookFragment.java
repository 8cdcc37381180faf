/*
 * Shows a paged list of course-record rows fetched from the server and keyed by
 * CommonApplication.jobNo. onCreateView inflates the layout, binds and resizes the header views,
 * attaches pull-down and bottom-tap listeners to the DropDownListView and starts the first
 * GetDataTask. Each GetDataTask fetches one page in the background, then on the UI thread either
 * replaces or appends to listItems, the list the adapter reads. pageNow is the shared page cursor:
 * a pull-down resets it to 1, a bottom tap advances it before the request, and a failed request
 * steps it back. onDestroy nulls context so results that arrive later are ignored.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyRecordBookAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.marshalchen.common.ui.DropDownListView;
import com.marshalchen.common.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：MyRecordBookFragment<br>
 * 类描述：／我的学习记录－课程档案<p>
 * 
 */
@SuppressLint("SimpleDateFormat")
public class MyRecordBookFragment extends Fragment {

	////////////////////////////////////变量//////////////////////////////////
	private Activity context;// 上下文
	private View parentView;// 缓存Fragment中的view
	@InjectView(R.id.my_record_book_list_rowNum)
	// 行号
	TextView rowNum;

	@InjectView(R.id.my_record_book_list_progress)
	// 学习进度
	TextView progress;

	@InjectView(R.id.my_record_book_list_studyTime)
	// 学习时间
	TextView studyTime;

	@InjectView(R.id.my_record_book_list_CType)
	// 课程类别
	TextView cType;

	@InjectView(R.id.my_record_book_list_examStatus)
	// 考试状态
	TextView examStatus;

	@InjectView(R.id.my_record_book_list_CName)
	// 课程名称
	TextView courseName;

	private List<Map<String, String>> listItems = null;// 保存上拉刷新，下拉加载的Item数据

	private MyRecordBookAdapter adapter;// 继承自BaseAdapter的适配器

	private int pageNow = 1;// 读取服务端第n页
	private int pageSize = 10;// 每次读取10条
	
	private TextView showNoRecord; // 没有数据　显示
	
	/**
	 * It is the count before rows with an empty xuanke value are removed, and a value below
	 * pageSize switches off further bottom loading.
	 */
	public int moreDataCount = 0;// 最近一次从服务端返回的记录数

	DropDownListView courselistView;// 上拉刷新，下拉加载的ListView

	////////////////////////////////////变量结束//////////////////////////////////

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listItems != null)
			listItems.clear();

		parentView = null;
		context = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater
				.inflate(R.layout.my_record_book, container, false);
		listItems = new ArrayList<Map<String, String>>();

		context = getActivity();

		ButterKnife.inject(this, parentView);

		showNoRecord = (TextView)(parentView.findViewById(R.id.bookshowIfNoRecord));
		// 设置字体大小
		setTextSize();

		courselistView = (DropDownListView) parentView
				.findViewById(R.id.my_record_book_list);

		/* 点击刷新 执行顺序  GetData -> async */
		courselistView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				pageNow = 1;// 重置为－数据库的首条
				moreDataCount = 0;
				
				// A successful refresh leaves pageNow at 1, so the following bottom tap requests
				// page 2.
				new GetDataTask(true, false).execute();
			}
		});

		/* 点击下一页（底部） 执行顺序  GetData -> async */
		courselistView.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pageNow is advanced before the request, so this task asks for the next page. A
				// failed request steps it back.
				pageNow += 1;

				new GetDataTask(false, false).execute();
			}

		});

		courselistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});

		// 上拉下加 显示尾部
		courselistView.setShowFooterWhenNoMore(true);// init footer view

		// 执行异步操作，从远程获取数据
		new GetDataTask(false, true).execute();

		return parentView;
	}

	/**
	 * 方法描述: 设置字体大小<p>
	 */
	private void setTextSize() {
		rowNum.setTextSize(CommonApplication.THRID_G_SIZE);
		courseName.setTextSize(CommonApplication.THRID_G_SIZE);
		cType.setTextSize(CommonApplication.THRID_G_SIZE);
		studyTime.setTextSize(CommonApplication.THRID_G_SIZE);
		progress.setTextSize(CommonApplication.THRID_G_SIZE);
		examStatus.setTextSize(CommonApplication.THRID_G_SIZE);
		showNoRecord.setTextSize(CommonApplication.THRID_G_SIZE);
	}

	/**
	 * 
	 * 描述：开启子线程，通过调用ＷebService　设置动态列表数据<p>
	 * 
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<Map<String, String>>> {

		private boolean isDropDown;
		private boolean isInit;
		
		List<Map<String, String>> oResult;

		/** 初始化标志位 	*/
		public GetDataTask(boolean isDropDown, boolean isInit) {
			this.isDropDown = isDropDown;
			this.isInit = isInit;
		}

		@Override
		protected List<Map<String, String>> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The server takes one comma-joined parameter, for example jobNo followed by ",2,10"
			// when pageNow is 2 and pageSize is 10.
			map.put("recoder",
					CommonApplication.jobNo + "," + pageNow + "," + pageSize);
			
			try {
				//------允许网络获取
				oResult = new TableTools().getListTMap(UrlConst.bookRecordUrl, map);
			} catch (Exception e) {
				e.printStackTrace();
				// An exception returns null, which onPostExecute treats as a connection failure;
				// the finally block still clears the map.
				return null;

			} finally {
				map.clear();
			}			
			// A null reply without an exception becomes an empty page, so it is handled as a page
			// with no rows rather than as an error.
			return oResult != null ? oResult: new ArrayList<Map<String, String>>();
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
		
			// onDestroy nulls context: a page that arrives after the fragment is gone is dropped.
			if (context == null) return;
			if (result == null) {
				ToastUtil.show(context, "服务器连接异常!");
				if (isDropDown) {
					// 刷新失败: 列表不变, 页码退回到已显示的行
					pageNow = (listItems.size() + pageSize - 1) / pageSize;
					courselistView.onDropDownComplete(null);
				} else {
					// Steps back the page the bottom listener advanced to, so the next tap asks again.
					if (!isInit)
						pageNow -= 1;
					courselistView.onBottomComplete();
				}
			} else{
				
				moreDataCount = result.size();
				//处理 xuanke 为空的记录
				for(int index = result.size()-1;index>=0;index--){
					if(result.get(index).get("xuanke") == null || result.get(index).get("xuanke").equals("")) 
						result.remove(index);
				}
				
				/* 点击下拉 常规 */
				if (isDropDown) {

					listItems.clear();
					listItems.addAll(result);
					// The adapter stays null until an initial load or an earlier refresh has
					// succeeded. Once it is created it is bound to listItems, so later changes
					// only need notifyDataSetChanged.
					if (adapter == null) {
						adapter = new MyRecordBookAdapter(context, listItems);
						courselistView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// 又可点底部加载
					courselistView.setHasMore(true);

					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM-dd HH:mm:ss");
					courselistView.onDropDownComplete("上次更新时间:"
							+ dateFormat.format(new Date()));
				}
				/* 点击底部 */
				else
				{
					listItems.addAll(result);					

					// Only the initial task creates the adapter here; a bottom tap relies on one
					// already existing.
					if (isInit) {
						adapter = new MyRecordBookAdapter(context, listItems);
						courselistView.setAdapter(adapter);
						
					}
					// After notifying, a short page ends paging: 7 rows back for pageSize 10 hides
					// further bottom loading, while a full 10 keeps it on.
					adapter.notifyDataSetChanged();
					
					//判断是否加载更多
					if(moreDataCount < pageSize)
						courselistView.setHasMore(false);
					
					// The empty notice is only set on bottom and initial loads. It shows when no
					// rows remain, even if the server returned rows that were all filtered out.
					if(listItems.size() == 0 ){
						showNoRecord.setVisibility(View.VISIBLE);
					}else showNoRecord.setVisibility(View.INVISIBLE);
						
					courselistView.onBottomComplete();
				}
				super.onPostExecute(result);
			}
		}
	}	
}
