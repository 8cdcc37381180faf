/*
 * Shows the user's subscribed course categories in a list, and the selected category's courses in
 * a paged list that supports pull-to-refresh and load-more. onCreate builds the static views and
 * starts a background request for the categories. MyHandler, on the main thread, fills the
 * category list, shows the course list for the first category and requests its first page. Course
 * pages are fetched on worker threads by downLoadCourseList and delivered to handlerL, which
 * replaces or appends rows in the shared data list that sAdapter displays. Choosing another
 * category clears data and rebuilds the course list, and finishing the subscription dialog fetches
 * the categories again.
 */
package com.valroto.foxlearnm.view.abilitypromote;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.common.SubscriptionCourseAdapter;
import com.valroto.foxlearnm.view.common.SubscriptionCsortAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.minterface.OnUploadFinishListener;
import com.valroto.foxlearnm.view.utils.AutoListView;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.dialog.SubscriptionChooseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionActivity extends MyActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener, OnUploadFinishListener {

	private Handler handler;
	private TextView childPageTitle;
	private ImageView backBtn;

	private LinearLayout content;
	private FrameLayout courseFrame;

	private ListView listView;
	private AutoListView courseDetails;

	private SubscriptionCsortAdapter adapter;
	private SubscriptionCourseAdapter sAdapter;

	/**
	 * Static, so one value is shared by every instance; it is only read, as the category
	 * highlighted at start (0 is the first row).
	 */
	private static int currentItem = 0;
	/**
	 * Id of the selected category, taken from column 0 of its row in sourseSortResult; it is sent
	 * as the id parameter of every course page request.
	 */
	private String curid;
	private View view;
	/**
	 * 1-based page number sent with each request: onRefresh resets it to 1, onLoad increments it
	 * before requesting, and a failed load-more decrements it again.
	 */
	private int pageNow = 1;
	/**
	 * Counts onLoad calls; it is only printed.
	 */
	private int count = 0;
	/**
	 * Rows per request; the same value is given to AutoListView.setPageSize so the list and the
	 * server agree on page length.
	 */
	public final int PAGE_SIZE = 10;

	/**
	 * Category rows; the worker thread in downLoadCourse replaces this list, and setCourseData,
	 * Action and MyHandler read it on the main thread.
	 */
	private List<String[]> sourseSortResult = new ArrayList<String[]>();
	private List<String[]> courseItemResult = new ArrayList<String[]>();
	/**
	 * Rows currently shown; every adapter built in refreshDate wraps this same list, so clearing
	 * or appending here changes the display once notifyDataSetChanged runs.
	 */
	private List<String[]> data = new ArrayList<String[]>();

	/**
	 * Assumes onCreate has run; courseFrame and content must be non-null here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sourseSortResult != null) {
			sourseSortResult.clear();
			sourseSortResult = null;
		}

		if (data != null) {
			data.clear();
			data = null;
		}

		adapter = null;
		sAdapter = null;
		view = null;

		courseFrame.removeAllViews();
		courseFrame = null;

		content.removeAllViews();
		content = null;
		courseDetails = null;

		// Page threads copy handlerL into a local before posting, so once it is null their results
		// are dropped.
		handlerL = null;
		courseDetails = null;
		listView = null;
		childPageTitle = null;
		backBtn = null;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription_selected_course);
		ExitApplication.getInstance().addActivity(this);

		handler = new MyHandler();

		initMyCourses();

		downLoadCourse();

	}

	/**
	 * Fetches the categories for CommonApplication.jobNo on a new thread. The outcome reaches
	 * handler in arg1: 16 for a non-empty list, NO_DATA_FLAG for an empty one, CONN_ERROR for an
	 * exception; a null result posts nothing.
	 */
	private void downLoadCourse() {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "SelectedCourseSort");
				map.put("empNum", CommonApplication.jobNo);

				try {
					sourseSortResult = new TableTools().getListStringArray(
							UrlConst.SubscriptionUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.CONN_ERROR);
					return;
				} finally {
					// Runs on both paths, including the early return in catch, so the request map
					// is always cleared.
					map.clear();
				}

				if (sourseSortResult != null && sourseSortResult.size() > 0) {

					mySendMessage(16);
				}
				if (sourseSortResult != null && sourseSortResult.size() == 0) {
					mySendMessage(Const.NO_DATA_FLAG);
				}
				super.run();
			}

			private void mySendMessage(int i) {
				Message msgs = new Message();
				msgs.arg1 = i;
				if (handler != null)
					handler.sendMessage(msgs);
			}

		}.start();
	}

	/**
	 * what is handed back to handlerL: 0 replaces the list (refresh) and 1 appends (load more). An
	 * empty page posts 3 instead, a failed request 4 with what in arg1. Each message carries its
	 * own page in obj, so overlapping requests don't read each other's rows. pageNow is read when
	 * the thread runs, so callers update it before calling.
	 */
	private void downLoadCourseList(final int what, final String course_id) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "SelectedCourseList");
				map.put("empNum", CommonApplication.jobNo);
				map.put("id", course_id);
				map.put("pageNow", pageNow + "");
				map.put("pageSize", PAGE_SIZE + "");
				// This local shadows the field, so the worker never writes the shared
				// courseItemResult; only handlerL sets it, on the main thread.
				List<String[]> courseItemResult;
				try {
					courseItemResult = new TableTools().getListStringArray(
							UrlConst.SubscriptionUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					Handler h = handlerL;
					if (h != null) {
						h.obtainMessage(4, what, 0).sendToTarget();
					}
					return;
				}
				// onDestroy sets handlerL to null, so a late page posts nothing.
				Handler h = handlerL;
				if (h != null && courseItemResult != null && courseItemResult.size() > 0) {

					h.obtainMessage(what, courseItemResult).sendToTarget();

				}
				if (h != null && courseItemResult != null && courseItemResult.size() == 0) {
					h.obtainMessage(3, courseItemResult).sendToTarget();

				}
				super.run();
			}
		}.start();
	}

	/**
	 * Resets to page 1 and wraps data in a new adapter on the current courseDetails. It registers
	 * this activity for refresh and load callbacks, then requests page 1 with what 0 so the rows
	 * are replaced.
	 */
	public void refreshDate() {
		pageNow = 1;
		sAdapter = new SubscriptionCourseAdapter(this, data);
		courseDetails.setAdapter(sAdapter);
		courseDetails.setOnRefreshListener(this);
		courseDetails.setOnLoadListener(this);
		initData();
	}

	private void initData() {
		downLoadCourseList(0, curid);
	}

	/**
	 * setBackground is an API 16 method; the annotation silences lint's API-level check for it.
	 */
	@SuppressLint("NewApi")
	public void initMyCourses() {
		content = (LinearLayout) findViewById(R.id.subscription_main_content);
		content.setBackground(getResources().getDrawable(
				R.drawable.knowledge_tupu_corners_bg));
		courseFrame = (FrameLayout) findViewById(R.id.subscription_main_mfragment);

		listView = (ListView) findViewById(R.id.subscription_main_listview);

		backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("订阅更多");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		TextView txt_list = (TextView) findViewById(R.id.subscription_main_txt_list);
		txt_list.setTextSize(CommonApplication.SECOND_G_SIZE);

		TextView set_btn = (TextView) findViewById(R.id.subscription_main_set);
		set_btn.setTextSize(CommonApplication.THRID_G_SIZE);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The dialog gets this activity as its OnUploadFinishListener, so uploadFinish reloads the
		// categories when it reports completion.
		set_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SubscriptionChooseDialog choooseDialog = new SubscriptionChooseDialog(
						SubscriptionActivity.this);
				choooseDialog.setCanceledOnTouchOutside(true);
				choooseDialog.show();
				choooseDialog
						.setOnUploadFinishListener(SubscriptionActivity.this);

			}
		});

	}

	/**
	 * Wraps the category rows in an adapter, highlights currentItem, and routes each tap to Action
	 * with the tapped position.
	 */
	private void setCourseData() {
		adapter = new SubscriptionCsortAdapter(this, sourseSortResult);

		adapter.setSelectItem(currentItem);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Action(arg2);
			}
		});
	}

	/**
	 * Order matters: showCourseList creates the courseDetails that refreshDate then binds the
	 * adapter and listeners to.
	 */
	@SuppressLint("NewApi")
	protected void Action(int position) {
		// Rows of the previous category are cleared first, so they are not shown while the new
		// page 1 loads.
		data.clear();
		adapter.setSelectItem(position);
		curid = sourseSortResult.get(position)[0];
		showCourseList();
		refreshDate();
	}

	/**
	 * Every call replaces the frame content with a freshly inflated AutoListView. Its page size
	 * matches the pageSize request parameter.
	 */
	private void showCourseList() {
		// Inflated without a parent, so the frame applies its own default layout params when
		// addView runs.
		view = LayoutInflater.from(this).inflate(
				R.layout.subscription_selected_listview, null);
		courseDetails = (AutoListView) view
				.findViewById(R.id.subscription_child_listview);
		courseDetails.setPageSize(PAGE_SIZE);
		courseFrame.removeAllViews();
		courseFrame.addView(view);
		courseDetails.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; super.onKeyDown is never called, and false is returned for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	// arg1: 16 = categories loaded, NO_DATA_FLAG = no subscriptions yet, CONN_ERROR = request failed
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are ignored, because onDestroy may already have
			// cleared the views and lists.
			if (isFinishing()) {
				return;
			}
			// The list is non-empty on this path because 16 is only sent for a non-empty result,
			// so row 0 exists. showCourseList must create courseDetails before refreshDate uses
			// it.
			if (msg.arg1 == 16) {
				setCourseData();
				showCourseList();
				curid = sourseSortResult.get(0)[0];
				refreshDate();
			} else if (msg.arg1 == Const.NO_DATA_FLAG) {
				// With no subscriptions, the subscription dialog opens by itself.
				SubscriptionChooseDialog choooseDialog = new SubscriptionChooseDialog(
						SubscriptionActivity.this);
				choooseDialog.setCanceledOnTouchOutside(true);
				choooseDialog.show();
				choooseDialog
						.setOnUploadFinishListener(SubscriptionActivity.this);
			} else if (msg.arg1 == Const.CONN_ERROR) {
				Toast.makeText(SubscriptionActivity.this, "网络异常，请查看网络是否连接",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Created on the main thread, so UI updates here are allowed. courseItemResult is the page
	 * this message carries and is dropped after every message.
	 */
	private Handler handlerL = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			courseItemResult = (List<String[]>) msg.obj;
			switch (msg.what) {
			// A refresh result replaces all shown rows with this page.
			case 0:
				courseDetails.onRefreshComplete();
				data.clear();
				data.addAll(courseItemResult);
				courseDetails.setResultSize(courseItemResult.size());
				break;
			// A load-more result appends; for example, pages 1 and 2 of 10 rows each leave 20 rows
			// in data.
			case 1:
				courseDetails.onLoadComplete();
				data.addAll(courseItemResult);
				courseDetails.setResultSize(courseItemResult.size());
				break;
			case 3:
				// An empty page switches off further loading until onRefresh turns it back on.
				courseDetails.loadEnable = false;
				courseDetails.setResultSize(courseItemResult.size());
				break;
			case 4:
				// The list stops refreshing or loading; a failed load-more page is asked for again.
				if (msg.arg1 == 1) {
					// For example, onLoad moved pageNow from 2 to 3; a failure returns it to 2, so
					// the next onLoad asks for page 3 again.
					pageNow--;
					courseDetails.onLoadComplete();
				} else {
					courseDetails.onRefreshComplete();
				}
				break;
			default:
				break;
			}
			courseItemResult = null;
			// Runs for every message, including errors, so the list always redraws from data.
			sAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onRefresh() {
		// loadEnable is restored here because an empty page (what 3) turns it off.
		pageNow = 1;
		courseDetails.loadEnable = true;
		System.out.println("init_falg");
		downLoadCourseList(0, curid);
	}

	@Override
	public void onLoad() {
		// pageNow is incremented before the thread starts because the request reads it when it
		// runs; after page 1 this asks for page 2, which is appended.
		pageNow++;
		downLoadCourseList(1, curid);
		count++;
		System.out.println("count" + count);
	}

	@Override
	public void uploadFinish() {
		// The 16 path that follows rebuilds the course list and loads page 1 of the first
		// category.
		data.clear();
		downLoadCourse();
	}

}
