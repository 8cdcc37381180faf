/*
 * Shows one year's credit statistics for the employee number in CommonApplication.jobNo as two
 * tables, by month and by category, with totals and line and pie chart dialogs. onCreate starts a
 * background request for the server date. Its result, or the device year after repeated failures,
 * picks the year, and loadData then fetches a ScoreCountTable on another thread. The reply reaches
 * MyHandler as an arg1 flag, which fills the fields from the server table or from
 * MyScoreCountLocalData, redraws both tables and hides the progress bar. Picking a year runs
 * loadData again, and the back arrow or back key releases fields and views before finishing.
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
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.MyScoreCountLocalData;
import com.valroto.foxlearnm.view.domain.ScoreCountTable;
import com.valroto.foxlearnm.view.minterface.OnYearSelectedListener;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.dialog.CakeChartDialog;
import com.valroto.foxlearnm.view.utils.dialog.LineChartDialog;
import com.valroto.foxlearnm.view.utils.dialog.NumberPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的学分统计,从后台获取数据
 * 
 * 从网络获取信息
 */
public class MyScoreCountActivity extends MyActivity implements OnYearSelectedListener{
	/**
	 * Receives loadData replies; releaseResource nulls it, so a request thread that is still
	 * running sends nothing afterwards.
	 */
	private Handler handler ;
	/**
	 * Set by each recognised reply and never reset to false in this class.
	 */
	private boolean dataReady;//数据是否准备好了
	/**
	 * Year sent with the score request: the first four characters of the server date, the device
	 * year after the retries fail, or the year picked in the dialog.
	 */
	private String queryYear;
	private LinearLayout showProccessBar;
	private LinearLayout tableContent;
	private TextView scoreSumByMonth,scoreSumBySort;
	private TextView curYearByMonth,curYearBySort;

	
	private MyScoreCountActivity context;
	//按月统计的数据
	private ScoreCountTable scoreCountTable;
	/**
	 * Only set when the fallback data is used.
	 */
	private MyScoreCountLocalData localData;
	
	private FillTableUtil fillTableUtil; 
	private TableLayout myScoreCountByMonthTableContent,myScoreCountBySortTableContent;
	private float onLineSumByMonth,normalSumByMonth;
	private TextView clicktoShowLinechart;
	private ImageView backBtn;
	private TextView childPageTitle;
	/**
	 * Starts as the device year, becomes the server year once the date arrives, and is reset to
	 * the device year whenever fallback data is loaded.
	 */
	private String currentYear;
	private String[] scoreSortList;
	
	/**
	 * Text rows for the two tables; the float arrays below feed the chart dialogs instead.
	 */
	private String[] onlineScorebyMonthForShow,normalScorebyMonthForShow,subTotalbyMonthForShow;
	private String[] onlineScorebySortForShow,normalScorebySortForShow,subTotalbySortForShow;
	//下面是列表头的内容
	private String[] tableTagByMonth,tableTagBySort;
	private String[] monthList;
	
	private float[] onlineScorebyMonth , normalScorebyMonth;
	private float[] onlineScorebySort,normalScorebySort;
	
	/**
	 * Passed to FillTableUtil.fillTheTable; nothing in this class sets it to true.
	 */
	private boolean refreshFlag = false;
	
	/**
	 * Drops data references and strips every view from the containers. It must run just before
	 * finish(); MyHandler then ignores late replies because isFinishing() is true.
	 */
	private void releaseResource(){
		localData = null;
		scoreCountTable = null;
		onlineScorebyMonthForShow= null;
		normalScorebyMonthForShow= null;
		subTotalbyMonthForShow= null;
		onlineScorebySortForShow= null;
		normalScorebySortForShow= null;
		subTotalbySortForShow= null;
		tableTagByMonth= null;
		tableTagBySort= null;
		monthList= null;
		onlineScorebyMonth = null ;
		normalScorebyMonth = null ;
		scoreSortList= null;
		onlineScorebySort= null;
		normalScorebySort= null;
		handler = null ;
		if (fillTableUtil != null) // null when a second back press releases again
			fillTableUtil.convertor = null;
		fillTableUtil = null;		
		showProccessBar.removeAllViews() ;
		tableContent.removeAllViews();
		releaseTableCache(myScoreCountByMonthTableContent) ;
		releaseTableCache(myScoreCountBySortTableContent) ;
	}
	/**
	 * Empties every row and then the table; each child is cast to TableRow, so the layout must
	 * hold only rows.
	 */
	private void releaseTableCache(TableLayout lay){
		for(int i=0;i<lay.getChildCount();i++){
			TableRow t = (TableRow)lay.getChildAt(i) ;
			t.removeAllViews();
		}
		lay.removeAllViews() ;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initMyScoreCount must find the views before downLoadStatus touches the progress bar, and
		// the handler must exist before FillTableUtil receives it.
		setContentView(R.layout.my_score_count);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		handler = new MyHandler();
		fillTableUtil = new FillTableUtil(context, handler);
		initMyScoreCount();
		// Only the server date is requested here; the score request follows from timehangler.
		loadServerDate();
		downLoadStatus() ;
	}
	/**
	 * Written by the background thread and read in timehangler only after message 1, which is sent
	 * once the value is known to be non-empty.
	 */
	private String serverDate = null ; //获取到服务器的当前时间
	private void loadServerDate(){
		new Thread(){
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "serverDate");
				try {
					serverDate = new TableTools().getServerDate(
							UrlConst.baseUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					// A thrown request and an empty reply both send 0, which leads to a retry.
					timehangler.sendEmptyMessage(0);
					return;
				}
				if(serverDate==null||serverDate.length()<=0){
					timehangler.sendEmptyMessage(0);
				}else{
					timehangler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	/**
	 * Retries happen while it is 0, 1 and 2, so the date is requested at most four times before
	 * the device year is used.
	 */
	private int loadTimes = 0 ;
	/**
	 * Created with the activity, so its messages are handled on the thread that constructed it,
	 * where the views also live.
	 */
	Handler timehangler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				if(loadTimes<3){
					loadTimes++;
					loadServerDate() ;
					System.out.println("msg.what==0"+loadTimes);
				}else{
					queryYear = currentYear ;
					loadData();
				}
			}else if(msg.what==1){
				// 第一次加载的时候 取服务器的时间
				System.out.println(serverDate.substring(0,4));
				// A server date that begins with four year digits yields those digits as
				// queryYear.
				queryYear = serverDate.substring(0,4);
				loadData();
				// Set after loadData only starts its thread, so it already holds the server year
				// when the reply is handled on this thread.
				currentYear = queryYear ;
			}
		}
	};
	/**
	 * Each call starts its own thread, which overwrites scoreCountTable and sends one flag to
	 * handler.
	 */
	private void loadData(){
		new Thread(){
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "ScoreCountTable");
				map.put("empNum", CommonApplication.jobNo);
				map.put("year", queryYear);
				try {
					scoreCountTable = new TableTools().getScoreCountTable(
							UrlConst.baseUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					// CONN_ERROR means the request threw: local data is shown with a connection error
					// toast. NO_DATA_FLAG means no table came back: local data is shown without a
					// toast. MY_SCORE_COUNT means server data is used.
					mySendMessage(Const.CONN_ERROR);
					System.out.println("ScoreCountTable CONN_ERROR+++++++");
					return;
				} 
				finally {
					// Runs in every case, also when the catch block returns.
					map.clear();
				}
				if (scoreCountTable != null) {
					mySendMessage(Const.MY_SCORE_COUNT);
				}
				if(scoreCountTable==null){
					System.out.println("ScoreCountTable is null++++");
					mySendMessage(Const.NO_DATA_FLAG);
				}
				super.run();
			}
			// Only arg1 carries the flag; what stays 0.
			private void mySendMessage(int flag){
				Message msg = new Message();
				msg.arg1 = flag;
				Handler h = handler; // read once: it may be nulled between a check and the send
				if(h!=null){
					h.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * 下载数据
	 */
	private void downLoadStatus(){
		// Hides the tables behind the progress bar until MyHandler calls downLoadFinished.
		showProccessBar.setVisibility(View.VISIBLE);
		tableContent.setVisibility(View.INVISIBLE);
	}
	private void downLoadFinished(){
		showProccessBar.setVisibility(View.GONE);
		tableContent.setVisibility(View.VISIBLE);
	}
	/**
	 * Finds the views, sets text sizes and listeners, and sets currentYear to the device year; it
	 * must run before any other method uses the view fields.
	 */
	public void initMyScoreCount(){
		showProccessBar = (LinearLayout)findViewById(R.id.my_scoreCount_showProccessBar);
		tableContent = (LinearLayout)findViewById(R.id.my_scoreCount_table_content);
		scoreSumByMonth = (TextView)findViewById(R.id.my_score_count_byMonth);
		scoreSumByMonth.setTextSize(CommonApplication.SECOND_G_SIZE) ;
		scoreSumBySort = (TextView)findViewById(R.id.my_score_count_bySort);
		scoreSumBySort.setTextSize(CommonApplication.SECOND_G_SIZE) ;
		curYearByMonth = (TextView)findViewById(R.id.my_score_count_currentYear_byMonth);
		curYearByMonth.setTextSize(CommonApplication.SECOND_G_SIZE) ;
		curYearBySort = (TextView)findViewById(R.id.my_score_count_currentYear_bySort);
		curYearBySort.setTextSize(CommonApplication.SECOND_G_SIZE) ;
		// These lookups replace the two fields set above, so the totals text goes to the showSum
		// views, while the first two views keep only their text size.
		scoreSumByMonth = (TextView)findViewById(R.id.my_score_count_byMonth_showSum);
		scoreSumByMonth.setTextSize(CommonApplication.SECOND_G_SIZE) ;
		scoreSumBySort = (TextView)findViewById(R.id.my_score_count_bySort_showSum);
		scoreSumBySort.setTextSize(CommonApplication.SECOND_G_SIZE) ;
		myScoreCountByMonthTableContent = (TableLayout)findViewById(R.id.my_score_count_byMonth_table_content);
		myScoreCountBySortTableContent = (TableLayout)findViewById(R.id.my_score_count_bySort_table_content);
		
		clicktoShowLinechart = (TextView) findViewById(R.id.my_score_count_clicktoShow_chart);
		clicktoShowLinechart.setTextSize(CommonApplication.SECOND_G_SIZE) ;
		//显示按月列表的图例
		TextView my_score_count_countList2 = (TextView) findViewById(R.id.my_score_count_countList2);
		my_score_count_countList2.setTextSize(CommonApplication.THRID_G_SIZE) ;
		//显示按类别列表的总计文字
		TextView my_score_count_countList1 = (TextView) findViewById(R.id.my_score_count_countList1);
		my_score_count_countList1.setTextSize(CommonApplication.THRID_G_SIZE) ;
		
		backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("学分统计");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE) ;
		//当前年份
		currentYear =  String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// The back arrow takes the same release-then-finish path as the back key.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				releaseResource();
				finish() ;
			}
		});
		// 按月统计的文字链接，点击弹出折线图
		clicktoShowLinechart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowLineChart();
			}
		});
		
		// 按类别统计的文字链接，点击弹出各类别学分总数及比例以饼图显示
		TextView clicktoShowCakechart = (TextView) findViewById(R.id.my_score_count_clicktoShow_circleChart);
		clicktoShowCakechart.setTextSize(CommonApplication.SECOND_G_SIZE) ;

		clicktoShowCakechart
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ShowCakeChart();
					}
				});
		//点击选择按月的年份列表
		LinearLayout byMonthYear = (LinearLayout) findViewById(R.id.my_score_byMonth_year);
		//点击选择的按类别的年份列表
		LinearLayout bysortYear = (LinearLayout) findViewById(R.id.my_score_bysort_year);
		// 点击选择要显示按月统计的结果的年份，点击弹出数字选择控件
		byMonthYear
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The dialog parses currentYear and queryYear with Integer.parseInt, so
						// both must hold digit strings when it opens; the chosen year comes back
						// through YearSelected.
						NumberPickerDialog dialog = new NumberPickerDialog(
								context,Integer.parseInt(currentYear),Integer.parseInt(queryYear));
						dialog.setOnYearSelectedListener(
								MyScoreCountActivity.this);
						dialog.show();
					}
				});
		// 点击选择要显示按类别统计的结果的年份，点击弹出数字选择控件
		bysortYear
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Same dialog as for the monthly table; both tables share one queryYear,
						// so a pick here reloads both.
						NumberPickerDialog dialog = new NumberPickerDialog(
								context,Integer.parseInt(currentYear),Integer.parseInt(queryYear));
						dialog.setOnYearSelectedListener(
								MyScoreCountActivity.this);
						dialog.show();
					}
				});
	}
	/**
	 * 获取从网络取到的所有数据
	 */
	private void getAllData(){
		onlineScorebyMonthForShow = scoreCountTable.getStringOnlineScorebyMonth();
		normalScorebyMonthForShow = scoreCountTable.getStringNormalScorebyMonth();
		subTotalbyMonthForShow = scoreCountTable.getStringSubTotalScorebyMonth();
		
		onlineScorebySortForShow = scoreCountTable.getStringOnlineScoreBySort();
		normalScorebySortForShow = scoreCountTable.getStringNormalScoreBySort();
		subTotalbySortForShow = scoreCountTable.getStringSubTotalBySort();
		
		tableTagByMonth = scoreCountTable.getTableTagByMonth();
		tableTagBySort = scoreCountTable.getTableTagBySort();
		scoreSortList = scoreCountTable.getScoreSortList();
		monthList = scoreCountTable.getMonthList();
		onLineSumByMonth = scoreCountTable.getOnlineScoreSum();
		
		normalSumByMonth = scoreCountTable.getNormalScoreSum();
		
		onlineScorebyMonth = scoreCountTable.getOnlineScorebyMonth();
		normalScorebyMonth = scoreCountTable.getNormalScorebyMonth();
		
		onlineScorebySort = scoreCountTable.getOnlineScorebySort();
		normalScorebySort = scoreCountTable.getNormalScorebySort();
	}
	/**
	 * Fills the same fields from a new MyScoreCountLocalData, so the screen still shows tables
	 * when the request throws or returns no table.
	 */
	private void notFindAllData(){
		localData = new MyScoreCountLocalData();
		onlineScorebyMonthForShow = localData.getmyScoreCurrentOnlineScoreListbyMonth();
		normalScorebyMonthForShow = localData.getmyScoreCurrentPreNormalScoreListbyMonth();
		subTotalbyMonthForShow = localData.getMyScoreCurrentYearTotalByMonth();
		
		onlineScorebySortForShow = localData.getmyScoreCurrentYearOnlineScoreListbySort();
		normalScorebySortForShow = localData.getmyScoreCurrentNormalScoreListbySort();
		subTotalbySortForShow = localData.getMyScoreCurrentYearTotalBySort();
		
		tableTagByMonth = localData.getmyScoreCountByMonthTableTag();
		tableTagBySort = localData.getmyScoreCountBySortTableTag();
		// Resets currentYear to the device year even if the server year was already known.
		currentYear =  String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		scoreSortList = localData.scoreSortList;
		// The month labels for the line chart reuse the monthly table header here.
		monthList = localData.getmyScoreCountByMonthTableTag();
		onLineSumByMonth = localData.getCurrentOnlineScoreSum();
		normalSumByMonth = localData.getCurrentNormalScoreSum();
		onlineScorebyMonth = localData.currentYearOnlineScoreListbyMonth;
		normalScorebyMonth = localData.currentYearNormalScoreListbyMonth;
		onlineScorebySort = localData.currentOnlineScoreListbySort;
		normalScorebySort = localData.currentNormalScoreListbySort;
	}
	
	/**
	 * 折线图，弹出按月统计的折线图对话框
	 */
	public void ShowLineChart() {
		// Draws from the arrays last filled by getAllData or notFindAllData, so it shows the year
		// last loaded.
		LineChartDialog dialog = new LineChartDialog(context, monthList,
				onlineScorebyMonth, normalScorebyMonth);
		dialog.setCanceledOnTouchOutside(true); // 设置在点击Dialog外是否取消Dialog
		dialog.show();
	}

	public void ShowCakeChart() {
		CakeChartDialog dialog = new CakeChartDialog(
				context, scoreSortList, onlineScorebySort,
				normalScorebySort);
		dialog.setCanceledOnTouchOutside(true); // 设置在点击Dialog外是否取消Dialog
		dialog.show();
		// Logs screen density, height and width to standard output after the dialog is shown.
		System.out.println("------->>>屏幕密度"+context.getResources().getDisplayMetrics().density);
		System.out.println("------->>>屏幕高度"+context.getResources().getDisplayMetrics().heightPixels);
		System.out.println("------->>>屏幕宽度"+context.getResources().getDisplayMetrics().widthPixels);
	}
	/**
	 * Both labels show the same sums, online, offline and their total, each trimmed by
	 * subZeroAndDot; for example 12.5 and 3.0 are shown as 12.5, 3 and 15.5.
	 */
	private void showScoreSum(){
		scoreSumByMonth.setText("线上学分总计 :" +
				subZeroAndDot(String.valueOf(onLineSumByMonth)) +
				"/ 线下学分总计 :" +
				subZeroAndDot(String.valueOf(normalSumByMonth)) +" - 合计 :" +
				subZeroAndDot(String.valueOf(onLineSumByMonth+normalSumByMonth)));
		
		scoreSumBySort.setText("线上学分总计 :" +
				subZeroAndDot(String.valueOf(onLineSumByMonth)) +
				"/ 线下学分总计 :" +
				subZeroAndDot(String.valueOf(normalSumByMonth)) +" - 合计 :" +
				subZeroAndDot(String.valueOf(onLineSumByMonth+normalSumByMonth)));
	}
	/**
	 * Each table gets its header first, then three rows in fixed order: online, offline, subtotal.
	 * The year labels use queryYear, the year that was requested.
	 */
	private void setData(){
		curYearByMonth.setText(queryYear + "年度");
		curYearBySort.setText(queryYear + "年度");
		fillTableUtil.setTheTableTag(myScoreCountByMonthTableContent, tableTagByMonth,Const.MY_SCORE_COUNT);
		List<String[]> tableInfos = new ArrayList<String[]>();
		tableInfos.add(onlineScorebyMonthForShow);
		tableInfos.add(normalScorebyMonthForShow);
		tableInfos.add(subTotalbyMonthForShow);
		fillTableUtil.fillTheTable(myScoreCountByMonthTableContent, tableInfos,Const.MY_SCORE_COUNT,refreshFlag);
		
		fillTableUtil.setTheTableTag(myScoreCountBySortTableContent, tableTagBySort,Const.MY_SCORE_COUNT);
		List<String[]> myScoreCountBySortTableInfos = new ArrayList<String[]>() ;
		myScoreCountBySortTableInfos.add(onlineScorebySortForShow);
		myScoreCountBySortTableInfos.add(normalScorebySortForShow);
		myScoreCountBySortTableInfos.add(subTotalbySortForShow);
		fillTableUtil.fillTheTable(myScoreCountBySortTableContent,myScoreCountBySortTableInfos,Const.MY_SCORE_COUNT,refreshFlag);
		showScoreSum();
		// The lists are cleared only after fillTheTable has run on them.
		tableInfos.clear();
		myScoreCountBySortTableInfos.clear() ;
	}
	/**
	 * Dispatches on arg1 from loadData: server data, no data and connection error each fill and
	 * draw the tables, and only the connection error also shows a toast.
	 */
	class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			// releaseResource() runs just before finish(): a reply queued by then is dropped.
			if (isFinishing()) return;
			if (msg.arg1 == Const.MY_SCORE_COUNT) {
				getAllData();
				setData();
				dataReady = true ;
			}else if(msg.arg1 == Const.NO_DATA_FLAG){
				notFindAllData();
				setData();
				dataReady = true ;
			} else if(msg.arg1 == Const.CONN_ERROR){
				notFindAllData();
				setData();
				dataReady = true ;
				Toast.makeText(context,
						context.getString(R.string.server_conn_error),
						Toast.LENGTH_SHORT).show();
			}
			// Because dataReady stays true, any message after the first fill also hides the
			// progress bar.
			if(dataReady){
				downLoadFinished() ;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled; every key returns false and super.onKeyDown is not called.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			releaseResource() ;
			finish();
			break;
		}
		return false;
	}
	/**
	 * Trims the text of a float. Trailing zeros are removed only when the first dot comes after
	 * the first character, then a trailing dot is removed. Examples: "12.500" becomes "12.5",
	 * "3.0" becomes "3", and "100" stays as it is.
	 */
	public String subZeroAndDot(String s){
		if(s.indexOf(".") > 0){
			s = s.replaceAll("0+?$", "");//去掉多余的0
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		return s;
	}
	@Override
	public void YearSelected(int year) {
		queryYear = String.valueOf(year);
		loadData();
		downLoadStatus() ;
		
	}
}
