/*
 * Shows a paged list of course rows, held as String arrays, loaded from the server through
 * TableTools.getMyOfflineTab and keyed by CommonApplication.jobNo. onCreateView inflates the
 * layout, binds and resizes the header views, wires pull-down and bottom-tap listeners on the
 * DropDownListView and starts the first GetDataTask. Each task requests page pageNow. On success
 * it advances pageNow and adds the returned rows to moreDataCount, then replaces listItems on a
 * pull-down or appends to it otherwise. Paging stops once moreDataCount reaches the server's
 * total, held in MORE_DATA_MAX_COUNT.
 */
package com.valroto.foxlearnm.view.learncentre;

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
import com.valroto.foxlearnm.view.common.MyRecordNormalAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.MyOfflineTab;
import com.marshalchen.common.ui.DropDownListView;
import com.marshalchen.common.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyRecordNormalFragment extends Fragment {

	private Activity context;// 上下文
	private View parentView;// 缓存Fragment中的view
	@InjectView(R.id.my_record_normal_list_rowNum)
	// 行号
	TextView rowNum;

	@InjectView(R.id.my_record_normal_list_credit)
	// 学分
	TextView credit;

	@InjectView(R.id.my_record_normal_list_isTech)
	// 是不是必修课
	TextView isTech;

	@InjectView(R.id.my_record_normal_list_CType)
	// 课程类别
	TextView cType;

	@InjectView(R.id.my_record_normal_list_CName)
	// 课程名称
	TextView cName;

	@InjectView(R.id.my_record_normal_list_studyTime)
	// 学习时间
	TextView sTime;

	private List<String[]> listItems = null;// 保存上拉刷新，下拉加载的Item数据
	/**
	 * Holds the last reply; it is written and read only in doInBackground.
	 */
	private MyOfflineTab myOfflineTab = null;// 保存离线课程信息的javabean

	private MyRecordNormalAdapter adapter;// 继承自BaseAdapter的适配器

	private int pageNow = 1;//目前的页数
	private int pageSize = 10;//每次读取数据条数

	/**
	 * Set from the server's row count whenever a reply object comes back; it starts at 0 and is
	 * compared with moreDataCount to end paging.
	 */
	public int MORE_DATA_MAX_COUNT = 0;// 最大可读取数
	public int moreDataCount = 0;//已加载的记录数
	
	private TextView showNoRecord; // 没有数据　显示

	DropDownListView courselistView;// 上拉刷新，下拉加载的ListView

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
		parentView = inflater.inflate(R.layout.my_record_normal, container,
				false);

		listItems = new ArrayList<String[]>();

		context = getActivity();

		ButterKnife.inject(this, parentView);

		showNoRecord = (TextView)(parentView.findViewById(R.id.showIfNoRecord));

		// 设置字体大小
		setTextSize();

		courselistView = (DropDownListView) parentView
				.findViewById(R.id.my_record_normal_list);

		// 设置ListView被加载时的响应事件
		/* 点击刷新 */
		courselistView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				pageNow = 1;// 重置为－数据库的首条
				moreDataCount = 0;
				// moreDataCount is zeroed first because a successful refresh adds the first page's
				// size to it.
				new GetDataTask(true, false).execute();
			}
		});

		/* 点击下一页（底部） */
		courselistView.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pageNow is left alone here. It advances only in onPostExecute after a page
				// arrives, so a failed tap asks for the same page again.
				new GetDataTask(false, false).execute();
			}

		});

		// 设置ListView的点击响应事件
		courselistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});

		// 执行异步操作，显示内容
		new GetDataTask(false, true).execute();

		return parentView;
	}

	/**
	 * 方法描述: 设置字体大小
	 * <p>
	 */
	private void setTextSize() {
		rowNum.setTextSize(CommonApplication.THRID_G_SIZE);
		cName.setTextSize(CommonApplication.THRID_G_SIZE);
		cType.setTextSize(CommonApplication.THRID_G_SIZE);
		credit.setTextSize(CommonApplication.THRID_G_SIZE);
		sTime.setTextSize(CommonApplication.THRID_G_SIZE);
		isTech.setTextSize(CommonApplication.THRID_G_SIZE);
		showNoRecord.setTextSize(CommonApplication.THRID_G_SIZE);
	}

	/***
	 * 
	 * 描述：开启子线程，通过调用ＷebService　设置动态列表数据
	 * <p>
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<String[]>> {

		private boolean isDropDown;
		private boolean isInit;

		/** 初始化标志位 */
		public GetDataTask(boolean isDropDown, boolean isInit) {
			this.isDropDown = isDropDown;
			this.isInit = isInit;
		}

		@Override
		protected List<String[]> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// All values are sent as strings, for example pageSize "10" and pageNow "3" for the
			// third page.
			map.put("tableName", "MyOfflineTab");
			map.put("empNum", CommonApplication.jobNo);
			map.put("pageSize", pageSize + "");
			map.put("pageNow", pageNow + "");

			try {
				// ------允许网络获取
				TableTools tt = new TableTools();
				myOfflineTab = tt.getMyOfflineTab(UrlConst.baseUrl, map);
			} catch (Exception e) {
				e.printStackTrace();

				// null makes onPostExecute show the toast; a failed pull-down puts pageNow and
				// moreDataCount back to the rows still shown.
				return null;
			} finally {
				map.clear();
			}

			if (myOfflineTab != null) {
				// MORE_DATA_MAX_COUNT changes only when a reply object exists; a null reply keeps
				// the earlier total and yields an empty page.
				MORE_DATA_MAX_COUNT = myOfflineTab.getRowCount();
				return myOfflineTab.getLogCourseList();
			} else
				return new LinkedList<String[]>();
		}

		@Override
		protected void onPostExecute(List<String[]> result) {
			// onDestroy nulls context: a page that arrives after the fragment is gone is dropped.
			if (context == null) return;
			if (result == null) {
				ToastUtil.show(context, "服务器连接异常!");
				if (isDropDown) {
					// 刷新失败: 列表不变, 页码和计数退回到已显示的行
					pageNow = listItems.size() / pageSize + 1;
					moreDataCount = listItems.size();
					courselistView.onDropDownComplete(null);
				} else {
					courselistView.onBottomComplete();
				}
			} else {

				/* 点击下拉 常规 */
				if (isDropDown) {

					listItems.clear();
					
					listItems.addAll(result);// 替换为新获取的数据

					// 首页已加载，下一次从第二页读取
					moreDataCount += result.size();
					// Starts from 1 after the pull-down reset, so the next bottom tap reads page
					// 2.
					pageNow += 1;

					if (adapter == null) {
						adapter = new MyRecordNormalAdapter(context, listItems);
						courselistView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();// 数据集发生改变，通知刷新
					courselistView.setHasMore(true);

					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM-dd HH:mm:ss");
					courselistView.onDropDownComplete("上次更新时间:"
							+ dateFormat.format(new Date()));
				} else // 点击下一页
				{
					moreDataCount += result.size();//累计已加载条数
					// Advances even when the page is empty.
					pageNow += 1;

					listItems.addAll(result);// 新获得的数据置于尾部

					// The first load (or a pull-down, if it failed) creates the adapter on the shared
					// listItems.
					if (isInit) {// 是否第一次进入
						adapter = new MyRecordNormalAdapter(context, listItems);
						courselistView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();// 数据集发生改变，通知刷新

					// Example: with a total of 23, pages of 10, 10 and 3 bring moreDataCount to 23
					// and switch off bottom loading. An empty first reply leaves both at 0, which
					// also ends paging.
					if (moreDataCount >= MORE_DATA_MAX_COUNT)
						courselistView.setHasMore(false);
					
					// The empty notice is set only on bottom and initial loads, not on a
					// pull-down.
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
