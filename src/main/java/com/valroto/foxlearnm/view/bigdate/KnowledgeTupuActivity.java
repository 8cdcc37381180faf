/*
 * Shows a list of courses next to a chart area for the selected course. onCreate binds the views
 * and starts a worker thread that fetches the course list. Worker threads store their result in a
 * field and report through MyHandler with a flag in arg1. On the first list the handler fills the
 * ListView and fetches the first course's chart data; a list click fetches data for that course
 * instead. When chart data arrives, a new KnowledgeTupuFragment receives the rows and the course
 * name and replaces the previous fragment in the chart frame.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 知识图谱 */
public class KnowledgeTupuActivity extends MyFragmentActivity {
	/** 异步加载ListView列表数据 */
	private Handler handler = new MyHandler();
	/**
	 * Row highlighted when the adapter is built; being static, it is shared by every instance of
	 * this activity.
	 */
	private static int currentItem = 0;
	ExtraBaseAdapter adapter;
	FrameLayout chart;
	ListView listView;
	/** 列表数据 */
	private List<String[]> CourseResult;
	/** 表格数据*/
	private List<String[]> dataResult;
	/**
	 * Id and name of the selected course, taken from index 0 and index 1 of its CourseResult row;
	 * cName is handed to the chart fragment.
	 */
	private String currentCid = "";
	private String cName = "";
	/** 图表控件 */
	Fragment knowledgeTupuFragment;
	/** 返回按钮 */
	private ImageView backBtn;
	private TextView childPageTitle;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (CourseResult != null) {
			CourseResult.clear();
			CourseResult = null;
		}
		if (dataResult != null) {
			dataResult.clear();
			dataResult = null;
		}
		adapter = null;
		// With handler null, threads still running drop their results through the null check in
		// mySendMessage.
		handler = null;
		knowledgeTupuFragment = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extra_learn_map_main);
		ExitApplication.getInstance().addActivity(this);
		// Views are bound before the download starts because the reply handler fills listView.
		initMyCourses();
		downLoadCourse();
	}

	/** 加载课程列表 */
	private void downLoadCourse() {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "CourseAnalysis");
				map.put("job_no", CommonApplication.jobNo);
				try {
					TableTools tt = new TableTools();
					// Written on this worker thread and read on the main thread only after the
					// message that reports it is delivered.
					CourseResult = tt.getCourseAnalysisList(UrlConst.baseUrl,
							map);
				} catch (Exception e) {
					e.printStackTrace();
					// CONN_ERROR covers any exception from the request and shows the network-error
					// toast.
					mySendMessage(Const.CONN_ERROR);
					return;
				}
				// KNOWLEDGE_COURSE_LIST means courses were found and NO_DATA_FLAG means the list was
				// empty. A null result sends no message, so nothing happens.
				if (CourseResult != null && CourseResult.size() > 0) {
					mySendMessage(Const.KNOWLEDGE_COURSE_LIST);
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

	/** 加载图谱数据 */
	private void downLoadTupuDate(final String course_id) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "KnowledgeTuPu");
				map.put("job_no", CommonApplication.jobNo);
				// cid selects the course whose chart rows are fetched.
				map.put("cid", course_id);
				try {
					TableTools tt = new TableTools();
					dataResult = tt.getMapAnalysisData(UrlConst.examUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.CONN_ERROR);
					return;
				}
				// KNOWLEDGE_COURSE_DATA means chart data is ready and NO_DATA_FLAG_EXTRA means it was
				// empty. As with the courses, a null result sends nothing.
				if (dataResult != null && dataResult.size() > 0) {
					mySendMessage(Const.KNOWLEDGE_COURSE_DATA);
				}
				if (dataResult != null && dataResult.size() == 0) {
					mySendMessage(Const.NO_DATA_FLAG_EXTRA);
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

	@SuppressLint("NewApi")
	public void initMyCourses() {
		chart = (FrameLayout) findViewById(R.id.extra_learn_main_mfragment);
		chart.setBackground(getResources().getDrawable(R.drawable.knowledge_tupu_corners_bg));
		listView = (ListView) findViewById(R.id.extra_learn_main_listview);
		backBtn = (ImageView)findViewById(R.id.activity_main_child_back_btn);
		TextView extra_learn_main_txt_list = (TextView)findViewById(R.id.extra_learn_main_txt_list);
		extra_learn_main_txt_list.setTextSize(CommonApplication.SECOND_G_SIZE);
		
		childPageTitle = (TextView)findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("知识图谱");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/** 设置列表数据 */
	private void setCourseData() {
		// Reached only after a non-empty list, so CourseResult.get(0) in the handler is in range.
		adapter = new ExtraBaseAdapter(this, CourseResult);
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

	/** 列表项选择 */
	@SuppressLint("NewApi")
	protected void Action(int position) {
		// 改变listview背景色
		adapter.setSelectItem(position);
		// Each click starts a new download; the shown chart stays until KNOWLEDGE_COURSE_DATA
		// arrives and setData replaces it.
		currentCid = CourseResult.get(position)[0];
		cName = CourseResult.get(position)[1];
		// 加载课程图谱
		downLoadTupuDate(currentCid);

	}

	/* 设置数据显示 */
	private void setData() {
		knowledgeTupuFragment = new KnowledgeTupuFragment();
		Bundle bundle = new Bundle();
		// The cast needs the list from getMapAnalysisData to be a Serializable type; the fragment
		// reads it back under the same key.
		bundle.putSerializable("dataResult", (Serializable) dataResult);
		bundle.putString("cName", cName);
		knowledgeTupuFragment.setArguments(bundle);
		changeFragment(knowledgeTupuFragment);
	}

	/**
	 * 根据点击listView 改变fragment视图
	 */
	private void changeFragment(Fragment targetFragment) {
		// replace removes whatever fragment is in the frame, so only the newest chart stays shown.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.extra_learn_main_mfragment, targetFragment,
						"efragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commitAllowingStateLoss(); // the reply may come while the screen is in the background
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the activity; for every other key, returning false leaves the event to the
		// default handling.
		return false;
	}

	/** handler类接收消息 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) return; // 界面已关闭
			if (msg.arg1 == Const.KNOWLEDGE_COURSE_LIST) {
				setCourseData();
				// On first load the first course is selected by default and its chart is fetched;
				// an empty list never gets here because NO_DATA_FLAG is sent instead.
				currentCid = CourseResult.get(0)[0];
				cName = CourseResult.get(0)[1];
				downLoadTupuDate(CourseResult.get(0)[0]);
			} else if (msg.arg1 == Const.NO_DATA_FLAG) {
				// An empty course list and an empty chart show the same toast.
				Toast.makeText(KnowledgeTupuActivity.this, "暂无数据，请学习相关视频课件", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.arg1 == Const.NO_DATA_FLAG_EXTRA) {
				Toast.makeText(KnowledgeTupuActivity.this, "暂无数据，请学习相关视频课件", Toast.LENGTH_SHORT)
						.show();
			}else if (msg.arg1 == Const.CONN_ERROR) {
				Toast.makeText(KnowledgeTupuActivity.this, "网络异常，请查看网络是否连接", Toast.LENGTH_SHORT)
						.show();
			}else if (msg.arg1 == Const.KNOWLEDGE_COURSE_DATA) {
				// Builds a new chart fragment from the freshly stored dataResult and cName.
				setData();
			}
		}
	}
}
