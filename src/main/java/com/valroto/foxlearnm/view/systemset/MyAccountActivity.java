/*
 * Shows the account page for the employee number in CommonApplication.jobNo: a paged table of
 * online purchases, a paged table of coin top-ups and an unpaged balance table, each with a
 * running total. onCreate binds the views, starts two worker threads that fetch the purchase data
 * and the top-up/balance data for the current page, and shows the progress bar. Each thread stores
 * its result in a field and posts a result code in arg1 to MyHandler, which on the main thread
 * fills the tables (with zeros and empty lists on empty or failed results) and hides the progress
 * bar once both sides have reported. Pager messages come back to the same handler with a table tag
 * in arg2 and a page number in what, and start a reload of that side. onDestroy nulls the handler
 * and context so that late results are dropped.
 */
package com.valroto.foxlearnm.view.systemset;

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
import com.valroto.foxlearnm.view.domain.MyConsumeTable;
import com.valroto.foxlearnm.view.domain.MyRechargeableTable;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.dialog.AccountDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的账户
 */
public class MyAccountActivity extends MyActivity  {
	//主页面布局
	private LinearLayout tableContent;
	//可充值学习币记录界面
	public final int MY_ACCOUNT_RECHARGER_INFO = 9;
	//网络加载标识
	private LinearLayout showProccessBar;
	
	//选项卡
	//在线消费
	private TableLayout myAccountOnlineConsumeTable; 
	//翻页
	private TableLayout onLineConsumeIndexContent;
	//已消费总额
	private int consumeCum = 0; 
	//返回
	private ImageView backBtn;
	private TextView childPageTitle;
	private TextView clicktoShowConsumeExplain;

	//可充值学习币记录
	private TableLayout myAccoutRecordTab;
	/**
	 * Top-up column headers, five entries, set in initMyAccount and passed to setTheTableTag on
	 * every top-up fill.
	 */
	private String[] myRechargeableRecord;
	/**
	 * Rows of the current top-up page, replaced on each result message; an empty list when the
	 * request failed or returned nothing.
	 */
	private List<String[]> myRechargeableRecordInfos;
	private TextView myAccoutRechargeCum;
	//翻页
	private TableLayout rechargeIndexContent;
	//可充值学习币记录当前页
	private int rechargePageNow = 1;
	//在线消费记录当前页
	private int onLinePageNow = 1;
	private TextView myAccoutRecord;
	//在线消费记录
	private String[] myAccoutOnlineConsume;
	/**
	 * Rows of the current purchase page, replaced the same way as the top-up rows.
	 */
	private List<String[]> myAccountOnlineConsumeTableInfos;
	private TextView showConsumeCum;
	
	//余额明细
	private TableLayout myAccoutBalanceTab;
	/**
	 * Balance column headers, six entries.
	 */
	private String[] myBalanceRecord;
	/**
	 * Balance rows come from the same MyRechargeableTable request as the top-up rows.
	 */
	private List<String[]> myAccoutBalanceTabInfo;
	private TextView myAccountBalanceInfo;
	private TextView myAccoutPerson;
	private TextView myAccoutBalance;
	
	//每页显示数据数量
	public final int PAGE_SIZE = 10;

	//可充值学习币记录/余额信息
	private MyRechargeableTable myRechargeableTable;

	//在线消费记录
	private MyConsumeTable myConsumeTable;
	
	//UI
	private FillTableUtil fillTableUtil;
	//UI
	private IndexBilder indexBilder;
	//在线消费记录的翻页
	private IndexBilder onLineIndexBilder;

	/**
	 * Set in onCreate and nulled in onDestroy; MyHandler checks it first so that queued messages
	 * arriving after destruction are ignored.
	 */
	private MyAccountActivity context;
	
	/**
	 * Totals shown in the top-up and balance labels; both are reset to 0 on an empty or failed
	 * result.
	 */
	private int myAccoutRechargeCumData = 0;
	private int myAccountBalanceData = 0;
	
	/**
	 * Total row counts reported by the server, passed with PAGE_SIZE to IndexBilder; a count of 0
	 * means no pager is built.
	 */
	private int onLineRowCount;
	private int rechargeRowCount;
	
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread's
	 * looper, where touching views is allowed.
	 */
	private Handler handler = new MyHandler();
	
	//可充值学习币记录/余额信息第几页刷新标识
	private boolean rechargeRefreshFlag = false;
	//在线消费记录第几页刷新标识
	private boolean consumeRefreshFlag = false;
	
	//在线消费记录数据填充就绪
	private boolean consumeDataReady = false;
	//可充值学习币记录数据填充就绪
	private boolean rechargeDataReady = false;
	
	/**
	 * Each message is handled in two independent steps: first an arg1 result code from a loader
	 * thread, then an arg2 page request from a pager or table. Loader messages set only arg1.
	 */
	class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			if(context == null) return;
			//可充值学习币记录/余额信息可充值学习币 code:9
			if(msg.arg1 == MY_ACCOUNT_RECHARGER_INFO){
				//先显示可充值学习币，后显示可用学习币
				getRechargeAndBalanceData();
				// The top-up table and the balance table are both filled from the one
				// MyRechargeableTable result.
				setMyRechargeableRecord();
				setMyBalanceRecord();
				//可充值学习币记录数据填充就绪
				rechargeDataReady = true;
			}
			//可充值学习币记录/余额信息可充值学习币空数据 code:10000
			else if(msg.arg1 == Const.NO_DATA_FLAG){
				notFindRechargeAndBalanceData();
				setMyRechargeableRecord();
				setMyBalanceRecord();
				//可充值学习币记录数据填充就绪
				rechargeDataReady = true;
			}
			//可充值学习币记录/余额信息可充值学习币网络连接异常  code:10002
			else if(msg.arg1 == Const.CONN_ERROR){
				notFindRechargeAndBalanceData();
				// The flag is set before filling, so fillTheTable receives true. It also makes the
				// next pager message for this side reload the current page instead of moving to
				// msg.what.
				rechargeRefreshFlag = true;
				setMyRechargeableRecord();
				setMyBalanceRecord();
				//可充值学习币记录数据填充就绪
				rechargeDataReady = true;
				Toast.makeText(context, context.getString(R.string.server_conn_error), Toast.LENGTH_SHORT).show();
			}
			//在线消费记录 code 3
			else if(msg.arg1 == Const.MY_ACCOUNT_ONLINE_CSM){
				getOnlineConsumeData();
				setOnlineConsumeRecord();
				//在线消费记录数据填充就绪
				consumeDataReady = true;
			}
			//在线消费记录空数据 10001
			else if(msg.arg1 == Const.NO_DATA_FLAG_EXTRA){
				notFindOnlineConsumeData();
				setOnlineConsumeRecord();
				//在线消费记录数据填充就绪
				consumeDataReady = true;
			}
			//在线消费记录网络连接异常  code:10003
			else if(msg.arg1 == Const.CONN_ERROR_EXTRA){
				notFindOnlineConsumeData();
				consumeDataReady = true;
				consumeRefreshFlag = true;
				setOnlineConsumeRecord();
				Toast.makeText(context, context.getString(R.string.server_conn_error), Toast.LENGTH_SHORT).show();
			}
			/**
			 * 两个表格的数据均就绪后方可将进度条隐藏掉
			 */
			if(consumeDataReady == true && rechargeDataReady == true){
				// The ready flags are set once and never cleared. After both first loads, any
				// later result message hides the progress bar that a page load showed.
				downLoadFinished();
			}
			// This is a top-up or balance page request, and msg.what becomes the page to fetch.
			// Example: a message with arg2 = MY_ACCOUNT_RECHARGER_INFO and what = 3 sets
			// rechargePageNow to 3 and loads page 3 of both the top-up and balance rows.
			if((msg.arg2 == MY_ACCOUNT_RECHARGER_INFO || msg.arg2  == Const.MY_ACCOUNT_BALANCE) && (rechargeRefreshFlag == false)){
				rechargePageNow = msg.what;
				//可充值学习币记录/余额信息
				loadRechargeAndBalanceData();
				downLoadStatus();
			}
			//可充值学习币记录/余额信息当前页刷新
			else if(((msg.arg2 == MY_ACCOUNT_RECHARGER_INFO || msg.arg2  == Const.MY_ACCOUNT_BALANCE) && (rechargeRefreshFlag == true))){
				//可充值学习币记录/余额信息
				loadRechargeAndBalanceData();
				downLoadStatus();
				// After a connection error the page number is kept, so the failed page is fetched
				// again (page 2 stays page 2 whatever msg.what holds). The flag is then cleared so
				// later requests change page normally.
				rechargeRefreshFlag = false;
			}
			//在线消费记录
			else if((msg.arg2  == Const.MY_ACCOUNT_ONLINE_CSM || msg.arg2 == Const.MY_ACCOUNT_BALANCE) && (consumeRefreshFlag == false)){
				// onLinePageNow must be set before the reload, because the loader thread reads it
				// when it builds its request.
				onLinePageNow = msg.what;
				//在线消费记录
				loadOnlineConsumeData();
				downLoadStatus();
			}
			//在线消费记录当前页刷新
			else if((msg.arg2  == Const.MY_ACCOUNT_ONLINE_CSM || msg.arg2 == Const.MY_ACCOUNT_BALANCE) && (consumeRefreshFlag == true)){
				//在线消费记录
				loadOnlineConsumeData();
				downLoadStatus();
				// Clearing the flag here restores normal paging after the retry of the failed
				// purchase page.
				consumeRefreshFlag = false;
			}
		}
	}; 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myRechargeableRecordInfos != null){
			myRechargeableRecordInfos.clear();
			myRechargeableRecordInfos = null;
		}
		if(myAccoutBalanceTabInfo != null){
			myAccoutBalanceTabInfo.clear();
			myAccoutBalanceTabInfo = null;
		}
		if(myAccountOnlineConsumeTableInfos != null){
			myAccountOnlineConsumeTableInfos.clear();
			myAccountOnlineConsumeTableInfos = null;
		}
		// The loader threads send only while handler is non-null, so a request that finishes after
		// this point posts no message; one queued before it is dropped once context is null.
		this.handler = null;
		this.fillTableUtil.convertor = null;
		this.fillTableUtil = null;
		this.myConsumeTable = null;
		this.indexBilder = null;
		this.myRechargeableTable = null;
		this.context = null;
		releaseTableCache(myAccountOnlineConsumeTable);
		releaseTableCache(myAccoutRecordTab);
		releaseTableCache(myAccoutBalanceTab);
		releaseTableCache(rechargeIndexContent);
		releaseTableCache(onLineConsumeIndexContent);
	}

	/**
	 * Expects every direct child of lay to be a TableRow, because any other child type throws
	 * ClassCastException at the cast. Each row is emptied before the layout itself.
	 */
	private void releaseTableCache(TableLayout lay){
		for (int i = 0; i < lay.getChildCount(); i++) {
            TableRow t = (TableRow) lay.getChildAt(i);
            t.removeAllViews();
        }
		lay.removeAllViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		 // 将此实例添加到ExitApplication中
	    ExitApplication.getInstance().addActivity(this);
		context = this;
		// FillTableUtil gets the handler here, while the pagers receive it each time creatIndex
		// runs. This is how page requests reach MyHandler.
		this.fillTableUtil = new FillTableUtil(context,handler);
		indexBilder = new IndexBilder(context);
		// One pager is kept for each paged table; the balance table has none.
		onLineIndexBilder = new IndexBilder(context);
		initMyAccount();
		// Both loads run at the same time. Their results are posted to the main-thread handler, so
		// neither is handled before onCreate returns, by which time downLoadStatus has shown the
		// progress bar.
		loadOnlineConsumeData();
		loadRechargeAndBalanceData();
		downLoadStatus();
	}

	private void downLoadStatus(){
		showProccessBar.setVisibility(View.VISIBLE);
		// INVISIBLE hides the tables but keeps their space in the layout, while the progress bar
		// uses GONE when it is hidden.
		tableContent.setVisibility(View.INVISIBLE);
	}
	private void downLoadFinished(){
		showProccessBar.setVisibility(View.GONE);
		tableContent.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 我的账户页面初始化
	 */
	public void initMyAccount(){
		// This must run before any handler message is handled, since every fill method writes to
		// these views.
		showProccessBar = (LinearLayout) findViewById(R.id.my_account_showProccessBar);
		tableContent = (LinearLayout)findViewById(R.id.my_account_table_content);
		backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("我的帐户");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);

		myAccountOnlineConsumeTable = (TableLayout) findViewById(R.id.my_account_online_table_content);
		clicktoShowConsumeExplain = (TextView) findViewById(R.id.my_account_clicktoShow_consume_explain);
		clicktoShowConsumeExplain.setTextSize(CommonApplication.SECOND_G_SIZE);
		onLineConsumeIndexContent = (TableLayout)findViewById(R.id.my_account_online_split_content);
		rechargeIndexContent = (TableLayout)findViewById(R.id.my_account_page_split_content);
		myAccoutRecordTab = (TableLayout) findViewById(R.id.my_account_rechargeable_record_content);
		myAccoutBalanceTab = (TableLayout) findViewById(R.id.my_account_balance_details_content);
		myAccoutRechargeCum = (TextView) findViewById(R.id.my_accout_record_cum);
		myAccoutRechargeCum.setTextSize(CommonApplication.SECOND_G_SIZE);
		myAccountBalanceInfo = (TextView) findViewById(R.id.my_account_balance_info);
		myAccountBalanceInfo.setTextSize(CommonApplication.SECOND_G_SIZE);
		showConsumeCum = (TextView) findViewById(R.id.my_account_promote_info);
		showConsumeCum.setTextSize(CommonApplication.SECOND_G_SIZE);
		myAccoutRecord = (TextView) findViewById(R.id.my_accout_record);
		myAccoutPerson = (TextView) findViewById(R.id.my_account_person);
		myAccoutBalance = (TextView) findViewById(R.id.my_accout_balance);

		myAccoutRecord.setTextSize(CommonApplication.SECOND_G_SIZE);
		myAccoutPerson.setTextSize(CommonApplication.SECOND_G_SIZE);
		myAccoutBalance.setTextSize(CommonApplication.SECOND_G_SIZE);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyAccountActivity.this.finish();
			}
		});
		
		clicktoShowConsumeExplain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShowConsumeExplain();
			}
		});

		// There are five top-up columns, six balance columns and five purchase columns; each row
		// array filled into a table is laid out under these headers.
		myRechargeableRecord = new String[] { "序号", "充值类型", "充值点数", "充值日期", "说明" };
		myBalanceRecord = new String[] { "序号 ", "余额类型 ", "余额点数", "起效日期 ",
				"失效日期 ", "说明 " };
		myAccoutOnlineConsume = new String[] { "序号", "课程名称", "课程类型", "消费点数",
				"购买时间" };
		
	}  
	 
	/**
	 * 加载可充值学习币信息
	 * 可充值学习币/我的余额信息
	 */
	private void loadRechargeAndBalanceData(){
		// This runs off the main thread. It reads rechargePageNow when the thread runs and writes
		// myRechargeableTable, which the handler reads only after the result message arrives.
		new Thread(){
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "MyRechargeableTable");
				map.put("empNum", CommonApplication.jobNo);
				// The page size goes out as the string "10"; the page number is also sent as a
				// string.
				map.put("pageSize", "" + PAGE_SIZE);
				map.put("pageNow", rechargePageNow + "");
				// Exactly one result message is sent per load: CONN_ERROR on an exception (the early
				// return skips the rest), MY_ACCOUNT_RECHARGER_INFO for a table and NO_DATA_FLAG for
				// null.
				try {
					myRechargeableTable = new TableTools().getMyRechargeableTable(UrlConst.baseUrl, map);
				}catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.CONN_ERROR);
					return;
				}
				if(myRechargeableTable != null){
					mySendMessage(MY_ACCOUNT_RECHARGER_INFO);
				}
				/*
				 * 空数据处理
				 */
				if(myRechargeableTable == null){
					mySendMessage(Const.NO_DATA_FLAG);
				}
				super.run();
			}
			private void mySendMessage(int flag){
				//发送请求结果消息
				Message msg = new Message();
				msg.arg1 = flag;
				// The handler is copied into a local so that the null check and the send use the
				// same reference, even if onDestroy nulls the field in between.
				Handler h = handler;
				if(h != null){
					h.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * 加载在线消费数据
	 */
	private void loadOnlineConsumeData(){
		// This works like the top-up loader but reads onLinePageNow and writes myConsumeTable.
		new Thread(){
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "MyConsumeTable");
				map.put("empNum", CommonApplication.jobNo);
				map.put("pageSize", "" + PAGE_SIZE);
				map.put("pageNow", onLinePageNow + "");
				// Exactly one result message is sent per load: CONN_ERROR_EXTRA on an exception,
				// MY_ACCOUNT_ONLINE_CSM for a table and NO_DATA_FLAG_EXTRA for null.
				try {
					myConsumeTable = new TableTools().getMyConsumeTable(UrlConst.baseUrl, map);
				}catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.CONN_ERROR_EXTRA);
					return;
				}
				if(myConsumeTable != null){
					mySendMessage(Const.MY_ACCOUNT_ONLINE_CSM);
				}
				/*
				 * 空数据处理
				 */
				if(myConsumeTable == null){
					mySendMessage(Const.NO_DATA_FLAG_EXTRA);
					System.out.println("NO_DATA_FLAG_EXTRA");
				}
				super.run();
			}
			private void mySendMessage(int flag){
				//发送请求结果消息
				Message msg = new Message();
				msg.arg1 = flag;
				Handler h = handler;
				if(h != null){
					h.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * 获取赋值数据
	 */
	private void getRechargeAndBalanceData(){
		// Runs only after MY_ACCOUNT_RECHARGER_INFO, which the loader sends only for a non-null table.
		rechargeRowCount  = myRechargeableTable.getRowCount();
		
		myAccoutRechargeCumData = myRechargeableTable.getAllGoldcount();
		//充值记录数据
		myRechargeableRecordInfos = myRechargeableTable.getMyAccountList();
		//余额数据
		myAccountBalanceData = myRechargeableTable.getAbleGoldCount();
		myAccoutBalanceTabInfo = myRechargeableTable.getMyBalanceList1();
	}
	
	/**
	 * 填充空数据
	 */
	private void notFindRechargeAndBalanceData(){
		rechargeRowCount = 0;
		myAccoutRechargeCumData = 0;
		myRechargeableRecordInfos = new ArrayList<String[]>();
		myAccountBalanceData = 0;
		myAccoutBalanceTabInfo = new ArrayList<String[]>();
	}
	/**
	 * 获取赋值数据
	 */
	private void getOnlineConsumeData(){
		// Only reached after MY_ACCOUNT_ONLINE_CSM, which the loader sends only when
		// myConsumeTable is non-null.
		onLineRowCount = myConsumeTable.getRowCount();
		
		consumeCum = myConsumeTable.getAllConsumeCount();
		
		myAccountOnlineConsumeTableInfos = myConsumeTable.getMyConsumeList();
	}
	
	/**
	 * 填充空数据
	 */
	private void notFindOnlineConsumeData(){
		// These zeros give an empty purchase table, a total of 0 and no pager rebuild.
		onLineRowCount = 0;
		consumeCum = 0;
		myAccountOnlineConsumeTableInfos = new ArrayList<String[]>();
	}
	
	/**
	 * 设置填充在线消费数据
	 */
	private void setOnlineConsumeRecord(){
		// Shows the total spent as reported by the server, not a sum of the visible page.
		showConsumeCum.setText("当前已消费总额：" + consumeCum);
		// The tag, like the two below, is the value the handler tests in arg2 when a page message
		// comes back.
		fillTableUtil.setTheTableTag(myAccountOnlineConsumeTable, myAccoutOnlineConsume, Const.MY_ACCOUNT_ONLINE_CSM);
		fillTableUtil.fillTheTable(myAccountOnlineConsumeTable, myAccountOnlineConsumeTableInfos, Const.MY_ACCOUNT_ONLINE_CSM,consumeRefreshFlag);
		// With zero rows creatIndex is skipped, so onLineConsumeIndexContent keeps whatever it
		// showed before.
		if(onLineRowCount > 0){
			onLineIndexBilder.creatIndex(onLineConsumeIndexContent,onLinePageNow,onLineRowCount,PAGE_SIZE,Const.MY_ACCOUNT_ONLINE_CSM,handler);
		}
	}

	/**
	 *已充值记录
	 */
	private void setMyRechargeableRecord(){
		myAccoutRechargeCum.setText("当前累计共充值：" + myAccoutRechargeCumData);
		fillTableUtil.setTheTableTag(myAccoutRecordTab, myRechargeableRecord, MY_ACCOUNT_RECHARGER_INFO);
		// The top-up and balance tables share rechargeRefreshFlag, because they come from one
		// request.
		fillTableUtil.fillTheTable(myAccoutRecordTab, myRechargeableRecordInfos, MY_ACCOUNT_RECHARGER_INFO,rechargeRefreshFlag);
		if(rechargeRowCount > 0){
			// The pager gets the current page, total rows and page size, and sends its requests
			// through handler tagged MY_ACCOUNT_RECHARGER_INFO.
			indexBilder.creatIndex(rechargeIndexContent,rechargePageNow,rechargeRowCount,PAGE_SIZE,MY_ACCOUNT_RECHARGER_INFO,handler);
		}
		
	}

	/**
	 *余额明细
	 */
	private void setMyBalanceRecord(){
		myAccountBalanceInfo.setText("当前可用总余额：" + myAccountBalanceData);
		fillTableUtil.setTheTableTag(myAccoutBalanceTab, myBalanceRecord, Const.MY_ACCOUNT_BALANCE);
		// The balance table has no pager of its own. It changes only when top-up pages load, using
		// the same page number.
		fillTableUtil.fillTheTable(myAccoutBalanceTab, myAccoutBalanceTabInfo, Const.MY_ACCOUNT_BALANCE,rechargeRefreshFlag);
	}

	/**
	 * 余额信息说明
	 */
	private void ShowConsumeExplain(){
		AccountDialog dialog = new AccountDialog(this);
		// The dialog closes when the user touches outside it, as well as by its own controls.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, but false is returned for every key, Back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
