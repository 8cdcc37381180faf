/*
 * Shows the user's saved favourites one page at a time, with a pager, a no-data notice and a retry
 * button. onCreate binds the views, shows the progress bar and starts a worker thread that
 * downloads page pageNow. Each worker thread reports back only as a Message whose arg1 is a status
 * code; MyHandler handles it on the UI thread and fills the list and pager, or shows the notice or
 * the retry button. The same handler is given to the list adapter and to IndexBilder. Messages
 * with arg1 DELETE_FLAG carry a favourite id in what, and messages with arg2 MY_FAVORIT carry a
 * new page number in what. Worker threads write myFavorit and delResult, and the handler reads
 * them.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.IndexBilder;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.common.MyFavoritBaseAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.ImageLoader;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.DelMyFavorit;
import com.valroto.foxlearnm.view.domain.MyFavorit;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.ExitApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoritActivity extends MyActivity {

	private ImageView backBtn;
	private TextView childPageTitle;
	private Button refreshBtn;
	/**
	 * Set in onCreate and nulled in onDestroy; MyHandler uses a null value as the sign that the
	 * activity is gone.
	 */
	private MyFavoritActivity context;
	private IndexBilder indexBilder;
	private TableLayout splitContent;
	private LinearLayout showProccessBar;
	private LinearLayout tableContent;
	private TextView notes;
	private TextView refreshBtn2;

	/**
	 * Rows of the current page as parsed by MyFavorit.getList; each row is a String array handed
	 * to the adapter.
	 */
	List<String[]> list;
	private ListView listview;
	MyFavoritBaseAdapter adapter;
	// 当前页码
	private int pageNow = 1;
	/**
	 * Created during construction on the main thread, so its messages are handled on the UI
	 * thread.
	 */
	private Handler handler = new MyHandler();

	// 当前页从服务器下载的数据
	MyFavorit myFavorit ;
	DelMyFavorit delResult;
	String cid;

	/**
	 * Never reset once true, so after the first load every later message, including delete
	 * messages, hides the progress bar.
	 */
	private boolean dataReady = false;
	// 数据分页
	public final int PAGE_SIZE = 10;
	/**
	 * Used both as the arg1 code for a successful page download and as the arg2 code that
	 * IndexBilder's pager messages carry.
	 */
	public final int MY_FAVORIT = 8;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(list != null){
			list.clear();
			list = null;
		}
		myFavorit = null;
		if(ImageLoader.imageCache != null){
			ImageLoader.imageCache.clear();
		}
		listview = null;
		adapter = null;
		//加快内存释放
		for(int i=0;i<splitContent.getChildCount();i++){
			TableRow t = (TableRow) splitContent.getChildAt(i);
			t.removeAllViews();			
		}
		splitContent.removeAllViews();
		splitContent = null;
		// Detaches the background drawable's callback so the drawable no longer points back at the
		// view.
		backBtn.getBackground().setCallback(null);
		delResult = null;
		// Worker threads read this field once and skip sending when it is null.
		handler = null;
		showProccessBar = null;
		tableContent = null;
		notes = null;
		refreshBtn2 = null;
		childPageTitle = null;
		refreshBtn = null;
		context = null;
	}
	// 需要刷新的表单的数据总长度
	private int rowCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorit);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		indexBilder = new IndexBilder(context);
		initMyFavorit();
		downLoadStatus();
		downLoadData();

	}

	/**
	 * Requests page pageNow.
	 */
	private void downLoadData() {
		// The network call runs off the UI thread; its only link back is the status message.
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "MyFavorit");
				map.put("empNum", CommonApplication.jobNo);
				map.put("pageSize", PAGE_SIZE + "");
				map.put("pageNow", pageNow + "");
				try {
					myFavorit = new TableTools().getMyFavorit(
							UrlConst.baseUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.CONN_ERROR);
					return;
				} finally {
					// Runs on every path, including after the catch block's early return.
					map.clear();
				}
				// 如果联网成功
				if (myFavorit != null) {
					mySendMessage(MY_FAVORIT);
				}
				// A null result is treated as "no favourites" (NO_DATA_FLAG), not as a connection error.
				if (myFavorit == null) {
					mySendMessage(Const.NO_DATA_FLAG);
				}
				// Thread.run has no target here, so this call does nothing.
				super.run();
			}

			private void mySendMessage(int flag) {
				Message msg = new Message();
				msg.arg1 = flag;
				Handler h = handler; // read once: onDestroy may null it between a check and the send
				if (h != null) {
					h.sendMessage(msg);
				}
			}

		}.start();
	}

	// 得到全部数据
	private void getAllData() {
		// Precondition: myFavorit is non-null, which holds because this is only reached from the
		// MY_FAVORIT message.
		rowCount = myFavorit.getTotalRecord();// 解析出行数
		list = myFavorit.getList(); // 一个二位的String数组
	}

	// 显示无数据的提示信息
	private void showTheNotesText() {

		listview.setVisibility(View.GONE);
		refreshBtn.setVisibility(View.GONE);
		notes.setVisibility(View.VISIBLE);
		refreshBtn2.setVisibility(View.VISIBLE);
		notes.setText("暂无收藏,去首页看看有哪些最新课程");
		notes.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				// setBackground needs API 16; the annotation only silences the lint check.
				view.setBackground(getResources().getDrawable(
						R.drawable.white_bg_text_selector));
				// Opens the home page in whatever app handles ACTION_VIEW for this URI.
				Uri uri = Uri.parse(UrlConst.ieduHomeUrl);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				context.startActivity(intent);
			}
		});
		// 给刷新文字注册事件
		refreshBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 刷新操作
				// 下载新的服务器端数据
				downLoadData();
				//显示进度条
				downLoadStatus();
			}
		});
	}

	// 显示刷新按钮
	private void showTheRefreshBtn() {
		listview.setVisibility(View.GONE);
		notes.setVisibility(View.GONE);
		refreshBtn2.setVisibility(View.GONE);
		refreshBtn.setVisibility(View.VISIBLE);

		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 刷新操作
				// 下载新的服务器端数据
				downLoadData();
				//显示进度条
				downLoadStatus();
			}
		});
	}

	// 删除我的收藏数据
	private void deleteFavoritData() {
		// Only "DEL_OK" reports success (DELETE_OK). "DEL_ERR", a null result or an exception report
		// DELETE_ERR. Any other state sends no message.
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "DelMyFavorit");
				map.put("empNum", CommonApplication.jobNo);
				// cid is set by the DELETE_FLAG branch just before this thread is started.
				map.put("cid", cid);
				try {
					delResult = new TableTools().getDelMyFavoritState(
							UrlConst.baseUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.DELETE_ERR);
					return;
				} finally {
					map.clear();
				}
				// 如果联网成功
				if (delResult != null) {
					if (delResult.getSaveState().equals("DEL_OK")) {
						mySendMessage(Const.DELETE_OK);
					} else if (delResult.getSaveState().equals("DEL_ERR")) {
						mySendMessage(Const.DELETE_ERR);
					}
				}
				if (delResult == null) {
					mySendMessage(Const.DELETE_ERR);
				}
				super.run();
			}

			private void mySendMessage(int flag) {
				Message msg = new Message();
				msg.arg1 = flag;
				Handler h = handler; // read once: onDestroy may null it between a check and the send
				if (h != null) {
					h.sendMessage(msg);
				}
			}

		}.start();
	}

	// 下载数据提示操作
	private void downLoadStatus() {
		// 显示进度条
		showProccessBar.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the table's space in the layout, so the page does not jump when the
		// table reappears.
		tableContent.setVisibility(View.INVISIBLE);

	}

	// 下载数据结束后调用
	private void downLoadFinished() {
		//隐藏进度条
		showProccessBar.setVisibility(View.GONE);
		tableContent.setVisibility(View.VISIBLE);

	}

	// 初始化myFavorit
	public void initMyFavorit() {
		// Must run before any download; the other methods use the views it binds here.
		TextView titleT = (TextView) findViewById(R.id.my_favorit_title_t);
		titleT.setTextSize(CommonApplication.SECOND_G_SIZE);
		TextView countT = (TextView) findViewById(R.id.my_favorit_count_t);
		countT.setTextSize(CommonApplication.SECOND_G_SIZE);
		TextView timeT = (TextView) findViewById(R.id.my_favorit_time_t);
		timeT.setTextSize(CommonApplication.SECOND_G_SIZE);
		TextView actionT = (TextView) findViewById(R.id.my_favorit_action_t);
		actionT.setTextSize(CommonApplication.SECOND_G_SIZE);

		showProccessBar = (LinearLayout) findViewById(R.id.my_favorit_showProccessBar);
		tableContent = (LinearLayout) findViewById(R.id.my_favorit_table_content);
		backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("我的收藏");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		listview = (ListView) findViewById(R.id.my_favorit_listView);
		splitContent = (TableLayout) findViewById(R.id.my_favorit_page_split_content);
		notes = (TextView) findViewById(R.id.my_favorit_no_data_notes);
		refreshBtn = (Button) findViewById(R.id.my_favorit_refresh_btn);
		refreshBtn2 = (TextView) findViewById(R.id.my_favorit_refresh_btn2);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Starts with both retry controls and the notice hidden; a handler message later decides
		// which one shows.
		refreshBtn.setVisibility(View.GONE);
		refreshBtn2.setVisibility(View.GONE);
		notes.setVisibility(View.GONE);

	}

	private void fillTheData() {
		notes.setVisibility(View.GONE);
		refreshBtn.setVisibility(View.GONE);
		refreshBtn2.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);

		// A new adapter is built for every page, and the handler is passed on so that row actions
		// come back to MyHandler.
		adapter = new MyFavoritBaseAdapter(context,list,handler);
		listview.setAdapter(adapter);
		// Must follow setAdapter, because the height is measured from the adapter's views.
		setListViewHeightBasedOnChildren(listview);

		// The pager sends its page choices back through the handler, with arg2 set to MY_FAVORIT.
		indexBilder.creatIndex(splitContent, pageNow, rowCount, PAGE_SIZE,
				MY_FAVORIT, handler);
	}
	
	/**        
	* 方法说明 ：       
	*动态设置ListView的高度        
	*@param listView        
	*/     
	public void setListViewHeightBasedOnChildren(ListView listView) {
	 
	ListAdapter listAdapter = listView.getAdapter();
	if(listAdapter != null){
		int totalHeight = 0;
		int tempCount = listAdapter.getCount();
		// Each row is inflated and measured with an unspecified size, so a row's height comes from
		// its content alone.
		for (int i = 0; i < tempCount; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);  // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度              
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();          
		// One divider sits between each pair of rows; for example, 3 rows of 100 px with 2 px
		// dividers give 300 + 2 × 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度              
		// params.height最后得到整个ListView完整显示需要的高度               
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);          
	 }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called; Back finishes the activity directly and every key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false; // 不继续响应事件
		}
		return false;
	}

	/**
	 * Handles every status code from the worker threads, the adapter and the pager; branches run
	 * on the UI thread and may start new downloads.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// A reply queued before onDestroy finds the views and data nulled: drop it.
			if (context == null) return;
			// 下载服务器传来的我的收藏数据正常
			if (msg.arg1 == MY_FAVORIT) {
				getAllData(); // 解析出服务器解析的课程数据
				fillTheData(); // 把数据给listView
				dataReady = true;
			}
			// 没有下载到服务器传来的数据
			else if (msg.arg1 == Const.NO_DATA_FLAG) {
				showTheNotesText();
				dataReady = true;
			}
			// 服务器访问出错
			else if (msg.arg1 == Const.CONN_ERROR) {
				dataReady = true;
				showTheRefreshBtn();
				Toast.makeText(context,
						context.getString(R.string.server_conn_error),
						Toast.LENGTH_SHORT).show();
			}
			// 删除我的收藏
			else if (msg.arg1 == Const.DELETE_FLAG) {
				// The favourite id travels in msg.what and is turned into its decimal string here.
				cid = ""+msg.what;
				System.out.println("delete CID-------->"+cid);
				deleteFavoritData();
			}
			// 服务器删除操作出错
			else if (msg.arg1 == Const.DELETE_ERR) {
				Toast.makeText(context,
						context.getString(R.string.server_conn_error),
						Toast.LENGTH_SHORT).show();
			}
			// 删除我的收藏成功
			else if (msg.arg1 == Const.DELETE_OK) {
				//如果删除的数据是这一页最后一条数据，则上一页页码--
				if(pageNow > 1){
					// rowCount is the total from before the delete; equality means the current
					// page held exactly one row. For example, pageNow 3 with PAGE_SIZE 10 and
					// rowCount 21: after the delete page 3 is empty, so page 2 is loaded instead.
					if(rowCount == (pageNow-1)*PAGE_SIZE + 1){
						pageNow--;
					}
				}
				downLoadData();
				downLoadStatus();
			}

			// 把界面填充好后就可以点击了。
			if (dataReady) {
				downLoadFinished();
			}
			// 表单页码
			if (msg.arg2 == MY_FAVORIT) {
				// 这里是传入的新选择的pageNow值
				pageNow = msg.what;
				downLoadData();
				// 显示进度条
				downLoadStatus();
			}
		}
	}

}
