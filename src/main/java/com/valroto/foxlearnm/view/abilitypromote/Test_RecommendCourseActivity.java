/*
 * Lists recommended course categories chosen from the user's ability scores and shows the selected
 * category's courses in a fragment. Two background requests run in order. loadTheSore fetches the
 * scores, then MyHandler parses them with obtianTestDate and only then starts downLoadData. When
 * courses arrive, sortTheList splits them by category, setDate keeps the categories scoring below
 * 8, and showData fills the list. Action passes the chosen category's courses to
 * Test_RecommendCoursefragment. onDestroy clears the lists and nulls the handler so late thread
 * replies are dropped.
 */
package com.valroto.foxlearnm.view.abilitypromote;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyFragmentActivity;
import com.valroto.foxlearnm.view.common.ReccommendForTestBaseAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.ReccomendCourseForTest;
import com.valroto.foxlearnm.view.domain.TestAbility;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.ExitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测评推荐课程的activity
 * 
 */
public class Test_RecommendCourseActivity extends MyFragmentActivity {

	private ListView listView;
	private ReccommendForTestBaseAdapter adapter;
	private TextView childPageTitle;
	private ImageView backBtn;
	private List<String[]> resultlist = null;
	/**
	 * Courses of the currently selected category. Action replaces this list, and setFragmentDate
	 * passes it to the fragment under the key "data".
	 */
	private ArrayList<String[]> data = new ArrayList<String[]>();
	/**
	 * Holds one Object[] per shown category. Element 0 is the row label and element 1 is the
	 * ArrayList<String[]> of that category's courses.
	 */
	private ArrayList<Object[]> datalist = new ArrayList<Object[]>();
	/**
	 * Five scores taken from the first test row, filled by obtianTestDate before any course
	 * request is made. setDate indexes it 0 to 4.
	 */
	float[] arr;
	private ReccomendCourseForTest result = null;
	private Handler handler = new MyHandler();;
	LinearLayout layout;
	TestAbility testAbility;

	/**
	 * Courses split by category label in sortTheList; setDate decides which of these lists reach
	 * datalist.
	 */
	private List<String[]> GenerlList = new ArrayList<String[]>();
	private List<String[]> ManageList = new ArrayList<String[]>();
	private List<String[]> SkillList = new ArrayList<String[]>();
	private List<String[]> ProfessionList = new ArrayList<String[]>();
	private List<String[]> Industrylist = new ArrayList<String[]>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultlist != null) {
			resultlist.clear();
			resultlist = null;
		}if(data!=null){
			data.clear();
			data=null;
		}if(datalist!=null){
			datalist.clear();
			datalist=null;
		}
		if(GenerlList!=null){
			GenerlList.clear();
			GenerlList=null;
		}if(ManageList!=null){
			ManageList.clear();
			ManageList=null;
		}if(SkillList!=null){
			SkillList.clear();
			SkillList=null;
		}
		if(ProfessionList!=null){
			ProfessionList.clear();
			ProfessionList=null;
		}if(Industrylist!=null){
			Industrylist.clear();
			Industrylist=null;
		}
		// Once this is null, both sender helpers skip sending, so a thread that finishes after the
		// screen closed posts nothing.
		handler=null;
		result=null;
		listView=null;
		adapter=null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ability_test_reccommend_child);
		ExitApplication.getInstance().addActivity(this);
		setUpViews();
		loadTheSore();
	}

	@SuppressWarnings("deprecation")
	private void setFragmentDate() {

		@SuppressWarnings("deprecation")
		Fragment targetFragment = new Test_RecommendCoursefragment();
		Bundle bundle = new Bundle();

		// data is an ArrayList and so is Serializable, which lets it travel in the bundle. The
		// fragment reads it back under the same key.
		bundle.putSerializable("data", data);
		targetFragment.setArguments(bundle);
		changeFragment(targetFragment);
	}

	/**
	 * 切换fragment
	 * 
	 * @param targetFragment
	 */
	private void changeFragment(Fragment targetFragment) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// replace removes whatever fragment is in the container, so choosing another category
		// shows only that category's courses.
		transaction.replace(R.id.test_reccommend_mfragment, targetFragment,
				"ttfragment").setTransitionStyle(
				FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();

	}

	private void setUpViews() {
		backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("适性课程");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		
		TextView ability_sort=(TextView) findViewById(R.id.test_reccommend_ability_sort);
		ability_sort.setTextSize(CommonApplication.SECOND_G_SIZE);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.test_reccommend_listview);
	}

	/**
	 * 将数据显示在listview上
	 */
	private void showData() {
		if (datalist.size() == 0) {
			Toast.makeText(Test_RecommendCourseActivity.this, "你已经达到能力要求，无课程推荐！！", Toast.LENGTH_SHORT).show();
		} else {
			adapter = new ReccommendForTestBaseAdapter(
					Test_RecommendCourseActivity.this,datalist);
			// 设置adapter
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Action(arg2);
				}
			});
		}
		
	}

	@SuppressLint("NewApi")
	protected void Action(int position) {
		// position indexes datalist, whose order is the order in which setDate added categories,
		// not a fixed category order.
		adapter.setSelectItem(position);// 设置被选中的课程
		data = (ArrayList<String[]>) datalist.get(position)[1];
		setFragmentDate();

	}

	/**
	 * 分类
	 */
	private void sortTheList() {
		// Element 0 of each course row is its category label; rows with any other label are
		// dropped.
		for (String[] arr : result.getList()) {
			if (arr[0].equals("通识")) {
				GenerlList.add(arr);
			} else if (arr[0].equals("产业动态")) {
				Industrylist.add(arr);
			} else if (arr[0].equals("专业知识")) {
				ProfessionList.add(arr);
			} else if (arr[0].equals("核心技能")) {
				SkillList.add(arr);
			} else if (arr[0].equals("管理")) {
				ManageList.add(arr);
			}
		}
	}

	/**
	 * 为listview分类设置课程标签
	 */
	private void setDate() {
		// A category is offered only when its score is below 8 and it has courses. Score index per
		// category: 2 profession, 4 core skill, 0 management, 1 general, 3 industry. With arr
		// {9,7,5,8,6}, profession (5), core skill (6) and general (7) are added in that order.
		// Management (9) and industry (8, not below 8) are not.
		if (arr[2]<8&& !ProfessionList.isEmpty()) {
			Object[] object = { "专业知识", ProfessionList };
			datalist.add(object);
		}
		if (arr[4]<8 &&!SkillList.isEmpty()) {

			Object[] object = { "核心技能", SkillList };
			datalist.add(object);
		}
		if (arr[0]<8&&!ManageList.isEmpty()) {
			Object[] object = { "管理", ManageList };
			datalist.add(object);
		}
		if (arr[1]<8&!GenerlList.isEmpty()) {
			Object[] object = { "通识", GenerlList };
			datalist.add(object);
		}if (arr[3]<8&&!Industrylist.isEmpty()) {
			Object[] object = {"产业动态", Industrylist };
			datalist.add(object);
		}
		

	}

	/**
	 * 从服务器获取测评数据
	 */
	private void loadTheSore() {
		new Thread() {

			private void mySendMessage1(int i) {
				Message m = new Message();
				m.arg1 = i;
				// Reads the field once into a local, so onDestroy nulling it between the check and
				// the send cannot cause a call on null.
				Handler h = handler;
				if (h != null) {
					h.sendMessage(m);
				}

			}

			@Override
			public void run() {

				try {
					// Result stored in a field that MyHandler reads on the UI thread. TEST_DATE
					// is sent only when an object came back.
					testAbility = new TableTools().getTestAbility(
							UrlConst.examUrl, 0, CommonApplication.jobNo);
				} catch (Exception e) {
					// No return follows, but the failed call assigned nothing. testAbility stays
					// null, so TEST_DATE is not also sent.
					mySendMessage1(Const.CONN_ERROR);
					e.printStackTrace();
				}

				if (testAbility != null) {
					mySendMessage1(Const.TEST_DATE);
				}
			}
		}.start();
	}

	/**
	 * 获取测评数据
	 */
	private void obtianTestDate() {

		// Uses the same layout as the chart screens: row 0, columns 1 to 5 parsed as floats. A
		// non-numeric column throws NumberFormatException on the main thread.
		String[] resultBrr = resultlist.get(0);

		float a = Float.parseFloat(resultBrr[1]);
		float b = Float.parseFloat(resultBrr[2]);
		float c = Float.parseFloat(resultBrr[3]);
		float d = Float.parseFloat(resultBrr[4]);
		float e = Float.parseFloat(resultBrr[5]);

		arr = new float[] { a, b, c, d, e };

	}

	/**
	 * 从服务器下载推荐课程数据
	 */
	public void downLoadData() {
		new Thread() {

			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "ReccomendCourseForTest");
				map.put("empNum", CommonApplication.jobNo);
				// The page size of 5 is sent as a string because every value in the request map is
				// a String.
				map.put("pageSize", 5 + "");
				try {
					result = new TableTools().getReccomendCourseForTest(
							UrlConst.baseUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.CONN_ERROR);
					return;
				}
				// A null result without an exception is reported as NO_DATA_FLAG, meaning no
				// recommendations.
				if (result != null) {
					mySendMessage(Const.RECCOMMEND_COURSE_FOR_TEST);
				}
				if (result == null) {
					mySendMessage(Const.NO_DATA_FLAG);
				}
				super.run();
			}

			private void mySendMessage(int i) {
				Message msg = new Message();
				msg.arg1 = i;
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Message codes: TEST_DATE test scores loaded, RECCOMMEND_COURSE_FOR_TEST courses loaded,
	 * NO_DATA_FLAG no courses, CONN_ERROR connection failure. Scores must load before courses are
	 * requested, because setDate reads arr.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive while the activity is finishing are ignored, so no toast or view
			// update runs on a closing screen.
			if (isFinishing()) {
				return;
			}
			if (msg.arg1 == Const.TEST_DATE) {
				// testAbility is read here on the main thread, after the background thread has
				// stored it and posted TEST_DATE.
				resultlist = testAbility.getResultList();
				if (resultlist == null || resultlist.isEmpty()) {
					Toast.makeText(Test_RecommendCourseActivity.this, "请先进行能力测评！！", Toast.LENGTH_SHORT)
							.show();
				} else {
					obtianTestDate();
					// The course request starts only after arr is set, because setDate reads it
					// when the courses arrive.
					downLoadData();
				}

			} else if (msg.arg1 == Const.RECCOMMEND_COURSE_FOR_TEST) {
				// Order matters: sort into category lists, build datalist from them, then fill the
				// list view that Action(0) selects from.
				sortTheList();
				setDate();
				showData();
				// 无推荐课程时没有可选中的项
				if (!datalist.isEmpty()) {
					Action(0);
				}
			} else if (msg.arg1 == Const.NO_DATA_FLAG) {
				Toast.makeText(Test_RecommendCourseActivity.this, "暂无课程推荐！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == Const.CONN_ERROR) {
				Toast.makeText(Test_RecommendCourseActivity.this, "服务器连接异常！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
