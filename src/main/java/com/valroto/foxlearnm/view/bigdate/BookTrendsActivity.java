/*
 * Screen that lists book types and shows a web-view fragment for the selected type. onCreate binds
 * the views, sets the titles, and starts a worker thread that downloads the type names. The worker
 * reports through the handler: message 0 shows an error toast, and message 1 fills the list and
 * shows the fragment for the current cTypeId. Tapping a list row changes cTypeId, shows the
 * progress bar, and replaces the fragment with a new one for that type.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.ListViewArrayAdapter;
import com.valroto.foxlearnm.view.common.MyFragmentActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.marshalchen.common.ui.ToastUtil;

public class BookTrendsActivity extends MyFragmentActivity {

	@InjectView(R.id.webView_progressBar)
	ProgressBar pb;

	@InjectView(R.id.activity_main_child_title)
	TextView mainChildTitle;
	
	@InjectView(R.id.chart_desc)
	TextView chartDesc;
	
	@InjectView(R.id.big_frame_listview)
	ListView listView;
	
	@InjectView(R.id.knowledge_structure_web)
	FrameLayout webViewframe;
 
	private BookWebViewFragment bwf;

	/**
	 * Type shown before any tap. It is sent to the fragment as a string.
	 */
	private int cTypeId = 1;
 
	private String[] bookTypes;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. The worker thread writes bookTypes and then sends message 1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) return; // 界面已关闭
			if (msg.what == 0) {
				ToastUtil.show(BookTrendsActivity.this,getResources().getString(R.string.server_conn_error));
			} else if (msg.what == 1) {
				// If bookTypes is null, neither the list nor the chart fragment is built.
				if (bookTypes != null) {
					setListViewData();
					// 设置参数
					setFragmentArgument();

				}

			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rebuild_knowledge_frame);
		ButterKnife.inject(this);
		mainChildTitle.setText("宝典动态");
		mainChildTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		chartDesc.setText("宝典人气动态");
		chartDesc.setTextSize(CommonApplication.THRID_G_SIZE);
		getBookType();
		

	}



	/**
	 * Built only after bookTypes has loaded; each tap stores the row id and rebuilds the fragment.
	 */
	protected void setListViewData() {
		final ListViewArrayAdapter<String> adapter = new ListViewArrayAdapter<String>(bookTypes);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
					// Uses the row id from the adapter, not the position, as the type id.
					cTypeId = (int) id;
					adapter.setSelectPosition(position);
							pb.setProgress(0);
							pb.setVisibility(View.VISIBLE);
							//设置参数
							setFragmentArgument();

			}
		});

	}
	

	private void getBookType() {
		// 耗时操作
		System.out.println("loaddata");

		new Thread() {
			public void run() {
				try {

					// Runs off the main thread. The message is sent only after bookTypes is
					// assigned, so the handler sees the result. Any exception reports 0 instead.
					bookTypes = new TableTools().getStringArray(UrlConst.bookTypeUrl,null);
					System.out.println(bookTypes);
					handler.sendEmptyMessage(1);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	

	private void changeFragment(Fragment targetFragment) {
		// Replaces whatever fragment is in the frame and tags it "ffragment". The reply may come while
		// the screen is in the background (state saved), so the state loss is allowed.
		getSupportFragmentManager().beginTransaction().replace(R.id.knowledge_structure_web, targetFragment, "ffragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
	}

	// 设置fragment参数
	private void setFragmentArgument() {
		// A new fragment is made on every call, and changeFragment replaces the previous one in
		// the frame.
		bwf = new BookWebViewFragment();

		Bundle bundle = new Bundle();
		bundle.putString("cTypeId", cTypeId+"");
		System.out.println("cTypeId   "+cTypeId);

		bwf.setArguments(bundle);
		changeFragment(bwf);
	}

	

	
	/** 
	 * 判断网络是否连接
	 */  
	public boolean isNetworkConnected(Context context) {  
         // Returns false when the context is null or there is no active network. Otherwise it
         // returns whether that network is available.
         if (context != null) {  
                 ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                                  .getSystemService(Context.CONNECTIVITY_SERVICE);  
                 NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
                 if (mNetworkInfo != null) {  
                         return mNetworkInfo.isAvailable();  
                 }  
         }  
         return false;  
 }  
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity, and the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	public void goBack(View v){
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
	}

	
}
