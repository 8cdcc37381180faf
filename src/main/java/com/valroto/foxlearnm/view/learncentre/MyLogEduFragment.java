/*
 * Shows the signed-in employee's education course log as a list fetched ten rows per request.
 * onCreateView inflates and binds the views, then starts the first GetDataTask. Pulling down
 * reloads from page 1, and tapping the list bottom appends the next page. Each task queries on a
 * worker thread and then, on the UI thread, updates the list behind the adapter and the paging
 * fields pageNow, moreDataCount and MORE_DATA_MAX_COUNT, which all tasks share.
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
import com.valroto.foxlearnm.view.common.MyLogEduAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.MyEduCourseSchedule;
import com.marshalchen.common.ui.DropDownListView;
import com.marshalchen.common.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyLogEduFragment extends Fragment {
	private View parentView;
	private Activity context;
	DropDownListView courselistView;

	private List<String[]> listItems = null;
	private MyLogEduAdapter adapter;
	private MyEduCourseSchedule eduCourseSchedule = null;

	@InjectView(R.id.my_log_edu_list_sDate)
	TextView sDate;

	@InjectView(R.id.my_log_edu_list_CName)
	TextView cName;

	@InjectView(R.id.my_log_edu_list_hint)
	TextView hint;

	@InjectView(R.id.my_log_edu_list_rowNum)
	TextView rowNum;

	@InjectView(R.id.my_log_edu_list_studyTime)
	TextView sTime;

	@InjectView(R.id.my_log_edu_list_location)
	TextView location;

	@InjectView(R.id.my_log_edu_list_teacher)
	TextView teacher;

	private TextView showNoRecord;

	/**
	 * listItems is the list passed to the adapter constructor. Clearing it and dropping the view
	 * and activity references ends the fragment's hold on them while a task may still be running.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (listItems != null) {
			listItems.clear();
		}

		parentView = null;
		context = null;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must hold every id used by the injector and by both findViewById calls.
		// setTextSize comes after both lookups because it calls showNoRecord as well as the
		// injected fields.
		parentView = inflater.inflate(R.layout.rebiuld_my_log_edu, container,
				false);
		listItems = new ArrayList<String[]>();
		context = getActivity();
		ButterKnife.inject(this, parentView);
		showNoRecord = (TextView) parentView
				.findViewById(R.id.log_edu_showIfNoRecord);
		setTextSize();
		courselistView = (DropDownListView) parentView
				.findViewById(R.id.my_log_edu_list);
		courselistView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// doInBackground reads pageNow only when it runs, so this reset makes the refresh
				// request page 1. moreDataCount also restarts, so the refreshed rows are counted
				// from zero.
				pageNow = 1;
				moreDataCount = 0;

				new GetDataTask(true, false).execute();
			}
		});
		courselistView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No reset here: the request uses the current pageNow, which each successful page
				// has already moved on.
				new GetDataTask(false, false).execute();
			}
		});
		courselistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int pos,
					long id) {
			}
		});
		// isInit makes the first successful result build and attach the adapter.
		new GetDataTask(false, true).execute();
		return parentView;
	}

	private void setTextSize() {
		rowNum.setTextSize(CommonApplication.THRID_G_SIZE);
		cName.setTextSize(CommonApplication.THRID_G_SIZE);
		sDate.setTextSize(CommonApplication.THRID_G_SIZE);

		sTime.setTextSize(CommonApplication.THRID_G_SIZE);
		location.setTextSize(CommonApplication.THRID_G_SIZE);
		teacher.setTextSize(CommonApplication.THRID_G_SIZE);
		hint.setTextSize(CommonApplication.THRID_G_SIZE);
		showNoRecord.setTextSize(CommonApplication.THRID_G_SIZE);

	}

	/**
	 * pageNow is the next page to request, MORE_DATA_MAX_COUNT is the total row count from the
	 * server, and moreDataCount is the number of rows received so far. With 23 rows, pages of 10,
	 * 10 and 3 take moreDataCount to 10, 20 and 23 and pageNow to 2, 3 and 4; at 23 >= 23 the
	 * bottom control goes away.
	 */
	private int pageNow = 1;
	private int pageSize = 10;

	public int MORE_DATA_MAX_COUNT = 0;
	public int moreDataCount = 0;

	private class GetDataTask extends AsyncTask<Void, Void, List<String[]>> {
		private boolean isDropDown;
		private boolean isInit;

		public GetDataTask(boolean isDropDown, boolean isInit) {
			this.isDropDown = isDropDown;
			this.isInit = isInit;
		}

		@Override
		protected List<String[]> doInBackground(Void... params) {
			// Runs off the UI thread and sends the table name, CommonApplication.jobNo and the
			// paging values as strings. An exception returns null, which onPostExecute reports as
			// a connection error. A null schedule returns an empty list instead, treated as a
			// successful empty page, and leaves MORE_DATA_MAX_COUNT unchanged.
			List<String[]> data;
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "MyEduCourseSchedule");
			map.put("empNum", CommonApplication.jobNo);
			map.put("pageSize", pageSize + "");
			map.put("pageNow", pageNow + "");
			try {
				eduCourseSchedule = new TableTools().getMyEduCourseSchedule(
						UrlConst.baseUrl, map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				map.clear();
			}
			if (eduCourseSchedule != null) {
				MORE_DATA_MAX_COUNT = eduCourseSchedule.getRowCount();
				data = eduCourseSchedule.getCourseList();
			} else {
				data = new LinkedList<String[]>();
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<String[]> result) {
			// onDestroy nulls context: a page that arrives after the fragment is gone is dropped.
			if (context == null) return;
			// null comes only from an exception in doInBackground. For a failed pull-down, integer
			// division maps the rows still shown back to a page: 23 rows give 23 / 10 + 1 = 3.
			if (result == null) {
				ToastUtil.show(context, "服务器连接异常!");
				// 调用此方法-UI负责状态恢复
				if (isDropDown) {
					// 刷新失败: 列表不变, 页码和计数退回到已显示的行
					pageNow = listItems.size() / pageSize + 1;
					moreDataCount = listItems.size();
					courselistView.onDropDownComplete(null);
				} else {
					courselistView.onBottomComplete();
				}
			} else {
				// 如果来自于下拉-刷新
				if (isDropDown) {
					// A successful refresh replaces the whole list. The adapter is created here
					// only if none exists, and more rows are offered whatever the total.
					listItems.clear();
					listItems.addAll(result);
					moreDataCount += result.size();
					pageNow += 1;
					if (adapter == null) {
						adapter = new MyLogEduAdapter(context, listItems);
						courselistView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					courselistView.setHasMore(true);
					// 调用此方法-UI负责状态恢复
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"MM-dd HH:mm:ss");
					courselistView.onDropDownComplete("上次更新时间:"
							+ sDateFormat.format(new Date()));
				} else {
					moreDataCount += result.size();
					pageNow += 1;
					listItems.addAll(result);
					// The initial load creates the adapter (a pull-down does if that load failed);
					// every later page reuses it.
					if (isInit) {
						adapter = new MyLogEduAdapter(context, listItems);
						courselistView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// This is checked after the page is counted. With an empty first page both
					// values are 0, so the bottom control is removed at once.
					if (moreDataCount >= MORE_DATA_MAX_COUNT) {
						courselistView.setHasMore(false);
					}

					// Only the initial load and appended pages update the empty-state text; a
					// pull-down leaves it as it was.
					if (listItems.size() == 0) {
						showNoRecord.setVisibility(View.VISIBLE);
					} else {
						showNoRecord.setVisibility(View.INVISIBLE);
					}
					// 调用此方法-UI负责状态恢复
					courselistView.onBottomComplete();
				}
				super.onPostExecute(result);
			}
		}
	}

}
