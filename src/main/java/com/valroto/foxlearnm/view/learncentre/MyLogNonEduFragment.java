/*
 * Lists the signed-in employee's non-education course log, ten rows per request. onCreateView
 * inflates the layout, binds nine header labels and the empty-state text, and starts the first
 * GetDataTask. A pull-down reloads from page 1, and a tap at the list bottom appends the next
 * page. Each task queries on a worker thread, then on the UI thread updates the list behind the
 * adapter and the paging fields that every task shares.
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
import com.valroto.foxlearnm.view.common.MyLogNonEduAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.MyNonEduCourseSchedule;
import com.marshalchen.common.ui.DropDownListView;
import com.marshalchen.common.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyLogNonEduFragment extends Fragment {
	private View parentView;
	private Activity context;
	DropDownListView courselistView;

	private List<String[]> listItems = null;
	private MyLogNonEduAdapter adapter;
	private MyNonEduCourseSchedule nonEduCourseSchedule = null;

	@InjectView(R.id.my_log_nonedu_list_tet)
	TextView tet;

	@InjectView(R.id.my_log_nonedu_list_assistant)
	TextView assistant;

	@InjectView(R.id.my_log_nonedu_list_CName)
	TextView cName;

	@InjectView(R.id.my_log_nonedu_list_studyTime)
	TextView sTime;

	@InjectView(R.id.my_log_nonedu_list_location)
	TextView location;

	@InjectView(R.id.my_log_nonedu_list_rowNum)
	TextView rowNum;

	@InjectView(R.id.my_log_nonedu_list_sDate)
	TextView sDate;

	@InjectView(R.id.my_log_nonedu_list_hint)
	TextView hint;

	@InjectView(R.id.my_log_nonedu_list_teacher)
	TextView teacher;

	private TextView showNoRecord;

	/**
	 * Empties the list handed to the adapter constructor and drops the view and activity
	 * references; a task still in flight then finds context null.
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
		// setTextSize runs after the injection and the showNoRecord lookup because it calls
		// methods on all of them, so a missing id fails inside onCreateView.
		parentView = inflater.inflate(R.layout.rebiuld_my_log_nonedu,
				container, false);
		listItems = new ArrayList<String[]>();
		context = getActivity();
		ButterKnife.inject(this, parentView);
		showNoRecord = (TextView) parentView
				.findViewById(R.id.log_nonedu_showIfNoRecord);
		setTextSize();
		courselistView = (DropDownListView) parentView
				.findViewById(R.id.my_log_nonedu_list);
		courselistView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// pageNow is set before execute because doInBackground reads it only when it runs,
				// so the refresh asks for page 1. moreDataCount restarts at 0 for the rows that
				// come back.
				pageNow = 1;
				moreDataCount = 0;

				new GetDataTask(true, false).execute();
			}
		});
		courselistView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the current pageNow as is; each successful page has already moved it
				// one past the last page loaded.
				new GetDataTask(false, false).execute();
			}
		});
		courselistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int pos,
					long id) {
			}
		});
		// The init flag tells onPostExecute to build and attach the adapter from the first page.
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
		assistant.setTextSize(CommonApplication.THRID_G_SIZE);
		tet.setTextSize(CommonApplication.THRID_G_SIZE);
		hint.setTextSize(CommonApplication.THRID_G_SIZE);
		showNoRecord.setTextSize(CommonApplication.THRID_G_SIZE);
	}

	/**
	 * Paging state shared by every GetDataTask. For 14 rows in total, the first load brings 10
	 * (moreDataCount 10, pageNow 2) and the next brings 4 (14, pageNow 3); then 14 >= 14 removes
	 * the bottom control.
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
			List<String[]> data;
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "MyNonEduCourseSchedule");
			map.put("empNum", CommonApplication.jobNo);
			map.put("pageSize", pageSize + "");
			map.put("pageNow", pageNow + "");
			try {
				nonEduCourseSchedule = new TableTools().getMyNonEduCourseSchedule(
						UrlConst.baseUrl, map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				map.clear();
			}
			if (nonEduCourseSchedule != null) {
				MORE_DATA_MAX_COUNT = nonEduCourseSchedule.getRowCount();
				data = nonEduCourseSchedule.getCourseList();
			} else {
				data = new LinkedList<String[]>();
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<String[]> result) {
			// onDestroy nulls context: a page that arrives after the fragment is gone is dropped.
			if (context == null) return;
			// A failed pull-down recomputes the page from the rows still shown: 14 rows give 14 /
			// 10 + 1 = 2 by integer division.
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
					// Success swaps in all the rows at once. An adapter is made here only when
					// none exists, and the bottom control is turned back on whatever the total.
					listItems.clear();
					listItems.addAll(result);
					moreDataCount += result.size();
					pageNow += 1;
					if (adapter == null) {
						adapter = new MyLogNonEduAdapter(context, listItems);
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
					// The adapter is built once, on the first load (or by a pull-down if that failed).
					if (isInit) {
						adapter = new MyLogNonEduAdapter(context, listItems);
						courselistView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// This is checked after the page is counted. With an empty first page both
					// values are 0, so the bottom control is hidden at once.
					if (moreDataCount >= MORE_DATA_MAX_COUNT) {
						courselistView.setHasMore(false);
					}

					// Only the initial load and bottom loads set the empty-state text; a pull-down
					// leaves it unchanged.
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
