/*
 * Shows a learning map for the current employee: a course list beside a chart of per-point scores
 * for the selected course. onCreate binds the views and starts a background download of the course
 * list. Each worker thread sends only a result code, plus a chart's rows, through the main-thread
 * handler. The handler fills the list, picks the first course and starts a second download for
 * that course's rows. Clicking a course starts another rows download, and a reply is drawn only if
 * its course id still equals currentCid, so late replies for an earlier selection are dropped.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.ExtraBaseAdapter;
import com.valroto.foxlearnm.view.common.MyFragmentActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.LearnMapChart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnMapActivity extends MyFragmentActivity {
	ExtraBaseAdapter adapter;
	/**
	 * Rows of the course list; column 0 of each row is used as the course id. Assigned on the
	 * download thread and read by the handler after COURSE_MAP_LIST.
	 */
	private List<String[]> CourseResult;// 课程
	/**
	 * Rows of the chart currently shown; set only in the handler after the course id check, never
	 * by a download thread.
	 */
	private List<String[]> dataResult;// 数据
	/**
	 * Created on the main thread, so handleMessage runs there; the download threads only post
	 * result codes (and a chart's rows) through it and never touch views.
	 */
	private Handler handler = new MyHandler();
	private ImageView backBtn;
	private TextView childPageTitle;

	LearnMapChart learnMapChart;
	ListView listView;
	FrameLayout chart;

	/**
	 * Parallel arrays filled from dataResult row by row: index i is one chart point (title, score,
	 * average score, media id).
	 */
	private String[] KnowledgePonint;
	private float[] data;
	private float[] data_avg;
	private int[] mediaId;
	/**
	 * Starts at 0 and nothing here changes it, so the list opens with its first row selected,
	 * matching the first course whose map is downloaded.
	 */
	private static int currentItem = 0;
	/**
	 * Id of the course whose chart should be shown; a map reply for any other id is ignored.
	 */
	private String currentCid = "";
	/**
	 * Result code for a non-empty course list, sent in msg.arg1 next to the Const codes; it must
	 * differ from them, since the handler tests it first.
	 */
	public final int COURSE_MAP_LIST = 0x13;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling handler below makes late worker messages go nowhere, since mySendMessage reads
		// the field once and skips null.
		if (CourseResult != null) {
			CourseResult.clear();
			CourseResult = null;
		}
		if (dataResult != null) {
			dataResult.clear();
			dataResult = null;
		}
		adapter = null;
		listView = null;
		handler = null;
		learnMapChart = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extra_learn_map_main);
		ExitApplication.getInstance().addActivity(this);
		// Views must be bound before the download starts, because the handler's replies use
		// listView and chart.
		initMyCourses();
		downLoadCourse();
	}

	private void downLoadCourse() {
		new Thread() {
			@Override
			public void run() {
				// The table name selects the course list, and empNum is the logged-in employee
				// number.
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "LearnMap");
				map.put("empNum", CommonApplication.jobNo);
				System.out.println(map);
				TableTools tabtool = new TableTools();
				try {
					CourseResult = tabtool.getMapCourseList(
							UrlConst.examUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure sends CONN_ERROR (the network toast) and returns, so neither list
					// message is sent.
					mySendMessage(Const.CONN_ERROR);
					return;
				}
				// A null result sends no message at all, so the screen stays empty without a
				// toast.
				if (CourseResult != null && CourseResult.size() > 0) {
					mySendMessage(COURSE_MAP_LIST);
				}
				if (CourseResult != null && CourseResult.size() == 0) {
					mySendMessage(Const.NO_DATA_FLAG);
				}
				super.run();
			}

			private void mySendMessage(int flag) {
				Message msg = new Message();
				msg.arg1 = flag;
				Handler h = handler; // onDestroy may null the field meanwhile
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}.start();
	}

	private void downLoadMapDate(final String course_id) {
		new Thread() {
			// Per-thread list that shadows the activity's dataResult, so two downloads running at
			// once never overwrite each other's rows.
			private List<String[]> dataResult; // 本次下载的数据

			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "LearnMapDate");
				map.put("empNum", CommonApplication.jobNo);
				map.put("cid", course_id);
				TableTools tabtool = new TableTools();
				try {
					dataResult = tabtool.getMapAnalysisData(
							UrlConst.examUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.CONN_ERROR);
					return;
				}
				if (dataResult != null && dataResult.size() > 0) {
					mySendMessage(Const.COURSE_MAP_DATA);
				}
				// Empty rows send NO_DATA_FLAG_EXTRA, which shows the same toast as an empty
				// course list.
				if (dataResult != null && dataResult.size() == 0) {
					mySendMessage(Const.NO_DATA_FLAG_EXTRA);
				}
				super.run();
			}

			private void mySendMessage(int flag) {
				Message msg = new Message();
				msg.arg1 = flag;
				// this download's rows and course go with the message: another download may be running
				msg.obj = dataResult;
				msg.getData().putString("cid", course_id);
				Handler h = handler; // onDestroy may null the field meanwhile
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}.start();
	}
	 /**
	  * Binds the chart frame, list, title bar and back button; it only finds and styles views and
	  * starts no download.
	  */
	 @SuppressLint("NewApi") 
	public void initMyCourses() {
		chart = (FrameLayout) findViewById(R.id.extra_learn_main_mfragment);
		chart.setBackground(getResources().getDrawable(
				R.drawable.knowledge_tupu_corners_bgex));
		listView = (ListView)findViewById(R.id.extra_learn_main_listview);
		backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("学习地图");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		TextView extra_learn_main_txt_list = (TextView)findViewById(R.id.extra_learn_main_txt_list);
		extra_learn_main_txt_list.setTextSize(CommonApplication.SECOND_G_SIZE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LearnMapActivity.this.finish();
			}
		});
	}

	/**
	 * Handles a click on course row position: it highlights the row and makes its id current
	 * before the download starts, so the handler accepts only this course's reply.
	 */
	@SuppressLint("NewApi") 
	protected void Action(int position) {
		adapter.setSelectItem(position);
		currentCid = CourseResult.get(position)[0];
		downLoadMapDate(currentCid);
	}

	// 讲得数据放到listview里
	private void setCourseData() {
		// Builds the list over CourseResult; runs on the main thread because it is only called
		// from the handler.
		adapter = new ExtraBaseAdapter(this, CourseResult);// 新建一个适配器
		adapter.setSelectItem(currentItem);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Action(position);
			}
		});
	}

	/**
	 * Rebuilds the chart from the four parallel arrays each time, replacing whatever the chart
	 * frame held before.
	 */
	private void showTheChart() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.extra_learn_map, null);
		learnMapChart = (LearnMapChart) view.findViewById(
				R.id.extra_learn_map_Lineview);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) learnMapChart.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int x = dm.widthPixels;
		// Each side margin is a seventh of (two thirds of the screen width minus 120 px); for a
		// 1080 px wide screen, (720 - 120) / 7 = 85 px with integer division.
		params.setMargins((x * 2/3 - 120)/7, 0, (x * 2/3 - 120)/7, 0);
		learnMapChart.setLayoutParams(params);
		learnMapChart.setTitleArr(KnowledgePonint);
		learnMapChart.setScoreArr(data);
		learnMapChart.setScoreAvgArr(data_avg);
		learnMapChart.setMediaId(mediaId);
		learnMapChart.setcId(currentCid);
		chart.removeAllViews();
		chart.addView(view);
		learnMapChart.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;

	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages may arrive after the user has left; nothing is drawn once the activity is
			// finishing.
			if (isFinishing()) return; // 界面已关闭
			if (msg.arg1 == COURSE_MAP_LIST) {
				setCourseData();
				// Selects the first course, matching the highlighted row, and loads its map.
				currentCid = CourseResult.get(0)[0];
				downLoadMapDate(CourseResult.get(0)[0]);
			} else if (msg.arg1 == Const.NO_DATA_FLAG) {
				Toast.makeText(LearnMapActivity.this, "暂无数据，请学习相关视频课件",
						Toast.LENGTH_SHORT).show();
			}else if (msg.arg1 == Const.NO_DATA_FLAG_EXTRA) {
				Toast.makeText(LearnMapActivity.this, "暂无数据，请学习相关视频课件",
						Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == Const.CONN_ERROR) {
				Toast.makeText(LearnMapActivity.this, "网络异常，请查看网络是否连接",
						Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == Const.COURSE_MAP_DATA) {
				// For example, row 0's reply arriving after row 2 was clicked is dropped here.
				if (!currentCid.equals(msg.getData().getString("cid"))) return; // 已选了别的课程
				dataResult = (List<String[]>) msg.obj;
				KnowledgePonint = new String[dataResult.size()];
				data = new float[dataResult.size()];
				data_avg = new float[dataResult.size()];
				mediaId = new int[dataResult.size()];
				// Row columns: 0 is the media id (parsed as int), 1 the point title, 2 the score
				// and 3 the average score (both parsed as float).
				for (int i = 0; i < dataResult.size(); i++) {
					KnowledgePonint[i] = dataResult.get(i)[1];
					data[i] = Float.valueOf(dataResult.get(i)[2]);
					data_avg[i] = Float.valueOf(dataResult.get(i)[3]);
					mediaId[i] = Integer.valueOf(dataResult.get(i)[0]);
				}
				showTheChart();
			}
		}
	}
}
