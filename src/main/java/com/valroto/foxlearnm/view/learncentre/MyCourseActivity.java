/*
 * Shows the logged-in employee's two paged course tables: promotion courses and
 * education-background courses. onCreate binds the views, shows the progress bar and starts one
 * background thread per table. Each thread fetches a page through TableTools and posts an arg1
 * code to MyHandler. On the main thread, MyHandler copies the result, or empty defaults, into
 * fields, then fills the table with FillTableUtil and builds page links with IndexBilder. The
 * content is revealed only after both tables have reported. Both helpers receive the handler, so
 * page requests return through it and restart the matching load; onDestroy nulls the handler and
 * context so late replies are dropped.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.FillTableUtil;
import com.valroto.foxlearnm.view.common.IndexBilder;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.CoursesEduTable;
import com.valroto.foxlearnm.view.domain.CoursesPromoteTable;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.ExitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseActivity extends MyActivity{
	
	/**
	 * Shown while a load is running; downLoadStatus and downLoadFinished swap it with
	 * tableContent.
	 */
	private LinearLayout showProccessBar;
	private LinearLayout tableContent;
	private ImageView backBtn;
	private TextView childPageTitle;
	
	//进修课程
	private TextView myCouresePromoteTextView;
	private TableLayout promoteTableContent;//提升的表格
	private TextView promoteScoreNeedeTextView;
	/**
	 * Header row passed to setTheTableTag; it is assigned in initMyCourses, so it is null before
	 * that runs.
	 */
	private String[] promoteTableTitles;
	private List<String[]> promoteList;
	private String deptSort;//分类
	private String workSort;//职务序列
	private String promoteGrade;//进修等级
	/**
	 * Total row count reported by the server, not the size of the current page; zero means no page
	 * index is built.
	 */
	private int promoteRowCount = 0;
	private TableLayout promoteSplitContent;
	/**
	 * One-based page number sent as pageNow; a page request replaces it with msg.what unless a
	 * refresh is pending.
	 */
	private int promotepageNow = 1;
	private float promoteScoreNeed;
	
	private TextView  myCoureseEduBgTextView ;
	private TableLayout eduBgTableContent;//学历的表格
	private TextView  eduBgScoreNeedeTextView ;
	private String[] eduBgTableTitles;
	private List<String[]> eduCourseList;
	private String universityName;//学校名
	private String academicName;//学历层次
	private String specialtyName;//专业名称
	private int eduRowCount = 0;
	/**
	 * Shown together with outerCredit as "inter/outer" in setEduBgTable.
	 */
	private float interCredit;//应修内部学分
	private float outerCredit;//应修外部学分
	private TableLayout eduBgSplitContent;
	private int eduPageNow = 1;
	
	//表格填充工具类
	private FillTableUtil fillTableUtil;
	//分页工具
	private IndexBilder indexBilder;
	private IndexBilder eduIndexBilder;
	/**
	 * Set after a connection error and passed to fillTheTable; the next page request for that
	 * table reloads the current page instead of taking msg.what, then clears the flag.
	 */
	private boolean eduRefreshFlag = false;//刷新判定，默认为false
	private boolean promoteRefreshFlag = false;//刷新判定，默认为false
	/**
	 * Written by a worker thread and read by the handler only after that thread's message arrives.
	 */
	private CoursesEduTable eduResult = null;//学历课程表的整体结果集
	private CoursesPromoteTable promoteTable = null;//进修课程的结果集
	private MyCourseActivity context;//内置引用
	//自定义Handler
	private Handler handler = new MyHandler();
	//进修&学历两个表的table是否设置完毕
	private boolean  proDataReady = false;
	private boolean  eduDataReady = false;
	
	/**
	 * Rows per page: sent as pageSize and passed to IndexBilder with the row count.
	 */
	public final int PAGE_SIZE = 10;
	/**
	 * Tag for the promotion table, used as an arg1 success code, an arg2 reload target and the
	 * table kind for the helpers.
	 */
	public final int MY_COURSES_PROMOTE = 12;
	
	/**
	 * super.onDestroy runs first; everything after it clears view trees and lists and drops
	 * references. Nulling handler makes the workers skip sending, and nulling context makes
	 * MyHandler ignore messages already queued.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseTableCache(promoteTableContent);
		releaseTableCache(eduBgTableContent);
		releaseTableCache(promoteSplitContent);
		releaseTableCache(eduBgSplitContent);
		
		showProccessBar.removeAllViews();
		showProccessBar = null;
		tableContent.removeAllViews();
		tableContent = null;
		if(promoteList != null){
			promoteList.clear();
			promoteList = null;
		}
		if(eduCourseList != null){
			eduCourseList.clear();
			eduCourseList = null;
		}
		
		myCouresePromoteTextView = null;
		childPageTitle = null;
		myCoureseEduBgTextView = null;
		promoteScoreNeedeTextView = null;
		eduBgScoreNeedeTextView = null;
		eduResult = null;
		promoteTable = null;
		eduBgTableTitles = null;
		promoteTableTitles = null;
		// Detaches the background drawable from the button before the button reference is dropped.
		backBtn.getBackground().setCallback(null);
		backBtn = null;
		
		fillTableUtil.convertor = null;
		fillTableUtil = null;
		indexBilder = null;
		handler = null;
		context = null;
		System.gc();
		
		
	}
	/**
	 * Casts every child to TableRow, so a table holding any other child type throws
	 * ClassCastException here. Each row is emptied before the table itself.
	 */
	private void releaseTableCache(TableLayout lay){
		for(int i=0;i<lay.getChildCount();i++){
			TableRow t = (TableRow)lay.getChildAt(i);
			t.removeAllViews();
		}
		lay.removeAllViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_courses);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		fillTableUtil = new FillTableUtil(context,handler);
		indexBilder = new IndexBilder(context);
		eduIndexBilder = new IndexBilder(context);
		initMyCourses();
		downLoadStatus();
		loadPromoteTableData();
		loadEduTableData();
	}
	
	/**
	 * The finally block clears the request map even on the error path's early return. An exception
	 * sends CONN_ERROR_EXTRA, a null result sends NO_DATA_FLAG_EXTRA, and anything else sends
	 * MY_COURSES_PROMOTE.
	 */
	private void  loadPromoteTableData(){
		new Thread(){
			@Override
			public void run() {
				Map<String,String> map = new HashMap<String,String>();
				map.put("tableName", "CoursesPromoteTable");
				map.put("empNum", CommonApplication.jobNo);
				map.put("pageSize", PAGE_SIZE + "");
				map.put("pageNow", promotepageNow+"");
				try {
					promoteTable = new TableTools().getCoursesPromoteTable(UrlConst.baseUrl,map);
				} catch (Exception e) {
					e.printStackTrace();
					//服务器连接异常
					mySendMessage(Const.CONN_ERROR_EXTRA);
					return;
				}finally{
					map.clear();
				}
				//连接成功
				if(promoteTable != null)
					mySendMessage(MY_COURSES_PROMOTE);
				//未获取到数据
				if(promoteTable == null)
					mySendMessage(Const.NO_DATA_FLAG_EXTRA);
				// This Thread subclass has no Runnable target, so Thread.run does nothing here.
				super.run();
			}
			private void mySendMessage(int flag) {
				Message msg = new Message();
				msg.arg1 = flag;
				Handler h = handler; // read once: onDestroy may null it between a check and the send
				if(h != null)
					h.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * A row count of zero discards whatever list and score the result holds. For example, rowCount
	 * 0 leads setPromoteTable to show "应修学分：0.0".
	 */
	private void getPromoteTableData(){
		deptSort = promoteTable.getDeptSort();
		workSort = promoteTable.getWorkSort();
		promoteGrade = promoteTable.getPromoteLevle();
		promoteRowCount =promoteTable.getRowCount();
		if(promoteRowCount!=0){
			promoteList = promoteTable.getStringArrayList();
			promoteScoreNeed = promoteTable.getScoreNeed();
		}else{
			promoteList = new ArrayList<String[]>();
			promoteScoreNeed = 0;
		}
	}
	/**
	 * Empty strings make the title read "(-)" instead of "null(null-null)".
	 */
	private void notFindPromoteTableData(){
		deptSort = "";
		workSort = "";
		promoteGrade = "";
		promoteList = new ArrayList<String[]>();
		promoteRowCount = 0;
		promoteScoreNeed = 0;
	}
	/**
	 * Same flow as the promotion load, but with the Const codes MY_COURSES_EDU_BG, NO_DATA_FLAG
	 * and CONN_ERROR, and eduPageNow as the page.
	 */
	private void loadEduTableData(){
		new Thread(){
			@Override
			public void run() {
				Map<String,String> map = new HashMap<String,String>();
				map.put("tableName", "CoursesEduTable");
				map.put("empNum", CommonApplication.jobNo);
				map.put("pageSize", PAGE_SIZE + "");
				map.put("pageNow", eduPageNow+"");
				try {
					eduResult = new TableTools().getCoursesEduTable(UrlConst.baseUrl,map);
				} catch (Exception e) {
					e.printStackTrace();
					//服务器连接异常
					mySendMessage(Const.CONN_ERROR);
					return;
				}finally{
					map.clear();
				}
				//连接成功
				if(eduResult != null)
					mySendMessage(Const.MY_COURSES_EDU_BG);
				//未获取到数据
				if(eduResult == null)
					mySendMessage(Const.NO_DATA_FLAG);
				super.run();
			}
			private void mySendMessage(int flag) {
				Message msg = new Message();
				msg.arg1 = flag;
				Handler h = handler; // read once: onDestroy may null it between a check and the send
				if(h != null)
					h.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Unlike the promotion table, the list is taken as returned even when the row count is zero.
	 */
	private void getEduTableData(){
		eduCourseList = eduResult.getStringArrayList();
		eduRowCount =eduResult.getRowCount();
		universityName = eduResult.getUniversityName();
		academicName = eduResult.getAcademicName();
		specialtyName = eduResult.getSpecialtyName();
		interCredit = eduResult.getInterCredit();
		outerCredit = eduResult.getOuterCredit();
		
	}
	private void notFindEduTableData(){
		eduCourseList = new ArrayList<String[]>();
		eduRowCount = 0;
		universityName = "";
		academicName = "";
		specialtyName = "";
		interCredit = 0;
		outerCredit = 0;
	}
	private void downLoadStatus(){
		showProccessBar.setVisibility(View.VISIBLE);
		tableContent.setVisibility(View.INVISIBLE);
	}
	private void downLoadFinished(){
		showProccessBar.setVisibility(View.GONE);
		tableContent.setVisibility(View.VISIBLE);
	}
	/**
	 * Sets text sizes, binds every field used later and registers the back button; it must run
	 * before any table is set.
	 */
	public void initMyCourses(){
		
		TextView my_courese_promote = (TextView)findViewById(R.id.my_courese_promote);
		my_courese_promote.setTextSize(CommonApplication.SECOND_G_SIZE);
		TextView my_courese_promote_info = (TextView)findViewById(R.id.my_courese_promote_info);
		my_courese_promote_info.setTextSize(CommonApplication.SECOND_G_SIZE);
		TextView my_courese_edu_bg = (TextView)findViewById(R.id.my_courese_edu_bg);
		my_courese_edu_bg.setTextSize(CommonApplication.SECOND_G_SIZE);
		TextView my_courese_edu_bg_info = (TextView)findViewById(R.id.my_courese_edu_bg_info);
		my_courese_edu_bg_info.setTextSize(CommonApplication.SECOND_G_SIZE);
		
		TextView my_courses_promote_scoreNeeded = (TextView)findViewById(R.id.my_courses_promote_scoreNeeded);
		my_courses_promote_scoreNeeded.setTextSize(CommonApplication.SECOND_G_SIZE);
		TextView my_courses_eduBg_scoreNeeded = (TextView)findViewById(R.id.my_courses_eduBg_scoreNeeded);
		my_courses_eduBg_scoreNeeded.setTextSize(CommonApplication.SECOND_G_SIZE);
		
		TextView my_course_guihua2 = (TextView)findViewById(R.id.my_course_guihua2);
		my_course_guihua2.setTextSize(CommonApplication.THRID_G_SIZE);
		TextView my_course_guihua1 = (TextView)findViewById(R.id.my_course_guihua1);
		my_course_guihua1.setTextSize(CommonApplication.THRID_G_SIZE);
		
		showProccessBar = (LinearLayout)findViewById(R.id.my_course_showProccessBar);
		tableContent = (LinearLayout)findViewById(R.id.my_course_table_all_content);
		backBtn = (ImageView)findViewById(R.id.activity_main_child_back_btn);
		childPageTitle = (TextView)findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("我的课程");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		
		myCouresePromoteTextView = (TextView)findViewById(R.id.my_courese_promote_info);
		promoteTableContent = (TableLayout)findViewById(R.id.my_courese_promote_table_content);
		promoteScoreNeedeTextView = (TextView)findViewById(R.id.my_courses_promote_scoreNeeded);
		promoteSplitContent = (TableLayout) findViewById(R.id.my_courses_promote_page_split_content);
		
		myCoureseEduBgTextView = (TextView)findViewById(R.id.my_courese_edu_bg_info);
		eduBgTableContent = (TableLayout)findViewById(R.id.my_courese_edu_bg_table_content);
		eduBgScoreNeedeTextView = (TextView)findViewById(R.id.my_courses_eduBg_scoreNeeded);
		eduBgSplitContent = (TableLayout) findViewById(R.id.my_courses_eduBg_page_split_content);
		
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyCourseActivity.this.finish();
			}
		});
		// The education table has nine columns and the promotion table seven; each list row from
		// the server is expected to match its header.
		eduBgTableTitles = new String[]{"序号","课程名称","学时","内部学分","外部学分","课程性质","授课学期","讲师","资料"};
		promoteTableTitles = new String[]{"序号","课程名称","学时","学分","学分类型","讲师","资料"};
	}
	
	/**
	 * The title is built as dept(work-grade); for example, "A", "B" and "C" give "A(B-C)". A null
	 * field prints as "null" through String.valueOf. The page index is rebuilt only when there are
	 * rows.
	 */
	private void setPromoteTable(){
		this.myCouresePromoteTextView.setText(String.valueOf(this.deptSort)+"("+String.valueOf(this.workSort)+"-"+String.valueOf(this.promoteGrade)+")");
		fillTableUtil.setTheTableTag(promoteTableContent, promoteTableTitles, MY_COURSES_PROMOTE);
		fillTableUtil.fillTheTable(promoteTableContent, promoteList , MY_COURSES_PROMOTE, promoteRefreshFlag);
		promoteScoreNeedeTextView.setText("应修学分："+String.valueOf(promoteScoreNeed));
		if(this.promoteRowCount > 0){
			this.indexBilder.creatIndex(promoteSplitContent, promotepageNow, promoteRowCount, PAGE_SIZE, MY_COURSES_PROMOTE, handler);
		}
	}
	/**
	 * Floats print with a decimal point; for example, interCredit 12.5 and outerCredit 4 show
	 * "应修学分：12.5/4.0".
	 */
	private void setEduBgTable(){
		this.myCoureseEduBgTextView.setText(String.valueOf(universityName)+"("+String.valueOf(academicName)+"-"+String.valueOf(specialtyName)+")");
		fillTableUtil.setTheTableTag(eduBgTableContent, eduBgTableTitles,Const.MY_COURSES_EDU_BG);
		fillTableUtil.fillTheTable(eduBgTableContent, eduCourseList ,Const.MY_COURSES_EDU_BG ,eduRefreshFlag);
		eduBgScoreNeedeTextView.setText("应修学分："+String.valueOf(interCredit)+ "/" +String.valueOf(outerCredit));
		if(eduRowCount>0){
			this.eduIndexBilder.creatIndex(eduBgSplitContent, eduPageNow, eduRowCount, PAGE_SIZE, Const.MY_COURSES_EDU_BG, handler);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return false;
	}
	
	/**
	 * Messages use two channels. arg1 reports a finished load: MY_COURSES_EDU_BG and
	 * NO_DATA_FLAG/CONN_ERROR are the education table (data, empty, connection error),
	 * MY_COURSES_PROMOTE and NO_DATA_FLAG_EXTRA/CONN_ERROR_EXTRA the promote table. arg2 asks for a
	 * reload of table MY_COURSES_EDU_BG or MY_COURSES_PROMOTE, with the page number in what; these
	 * are the same tags passed to FillTableUtil and IndexBilder.
	 */
	class MyHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			// A reply queued before onDestroy finds the views and results nulled: drop it.
			if(context == null) return;
			if(msg.arg1 == Const.MY_COURSES_EDU_BG){//加载学历课程表成功
				getEduTableData();
				setEduBgTable();
				eduDataReady = true;
			}else if(msg.arg1 == MY_COURSES_PROMOTE){//加载进修课程表成功
				getPromoteTableData();
				setPromoteTable();
				proDataReady = true;
			}else if(msg.arg1 == Const.NO_DATA_FLAG){//学历课程表为空
				notFindEduTableData();
				setEduBgTable();
				eduDataReady = true;
			}else if(msg.arg1 == Const.CONN_ERROR){//学历课程表服务器连接异常
				notFindEduTableData();
				eduRefreshFlag = true;
				eduDataReady = true;
				setEduBgTable();
				Toast.makeText(context, context.getString(R.string.server_conn_error), Toast.LENGTH_SHORT).show();
			}else if(msg.arg1 == Const.NO_DATA_FLAG_EXTRA){//进修课程表为空
				notFindPromoteTableData();
				setPromoteTable();
				proDataReady = true;
			}else if(msg.arg1 == Const.CONN_ERROR_EXTRA){//进修课程表服务器连接异常
				notFindPromoteTableData();
				promoteRefreshFlag = true;
				proDataReady = true;
				setPromoteTable();
				Toast.makeText(context, context.getString(R.string.server_conn_error), Toast.LENGTH_SHORT).show();
			}
			// Reveals the tables only once both have reported at least once, whether with data,
			// empty or after an error.
			if(eduDataReady && proDataReady){
				downLoadFinished();
			}
			// Without a pending refresh, the requested page comes from msg.what. With a refresh
			// pending, the page number is kept, so the same page is fetched again. The flag is
			// cleared after the thread starts, and the thread does not read it.
			if(msg.arg2 == Const.MY_COURSES_EDU_BG && !eduRefreshFlag){//重新加载学历课程表数据
				eduPageNow = msg.what;
				downLoadStatus();
				loadEduTableData();
			}else if(msg.arg2 ==Const.MY_COURSES_EDU_BG && eduRefreshFlag){//刷新学历课程表数据
				downLoadStatus();
				loadEduTableData();
				eduRefreshFlag = false;
			}else if(msg.arg2 == MY_COURSES_PROMOTE && !promoteRefreshFlag){
				promotepageNow = msg.what;
				downLoadStatus();
				loadPromoteTableData();
			}else if(msg.arg2 == MY_COURSES_PROMOTE && promoteRefreshFlag){
				downLoadStatus();
				loadPromoteTableData();
				promoteRefreshFlag = false;
			}
		}
	}
}
