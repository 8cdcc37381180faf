/*
 * Shows the knowledge-structure screen: a list of chart types beside a fragment that renders the
 * chart selected by cTypeId. onCreate starts getBookType, whose worker thread fetches bookTypes
 * and reports back through handler, with message 1 on success or 0 on an exception. Only message 1
 * with a non-null array fills the list and shows the first chart. Each selection sets cTypeId,
 * resets the progress bar and replaces the fragment through setFragmentArgument and
 * changeFragment. The full-screen button opens WebViewFullScreenActivity with the same cTypeId.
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
import android.webkit.WebView;
import android.widget.AdapterView;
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
import com.valroto.foxlearnm.view.utils.MyFrameLayout;
import com.marshalchen.common.commonUtils.basicUtils.BasicUtils;
import com.marshalchen.common.commonUtils.logUtils.Logs;
import com.marshalchen.common.ui.ToastUtil;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
public class KnowledgeStructureActivity extends MyFragmentActivity implements
		View.OnClickListener {

	private String[] bookTypes;
	@InjectView(R.id.big_frame_listview) ListView listView;
	@InjectView(R.id.knowledge_structure_web)MyFrameLayout webViewframe;
	@InjectView(R.id.webview_chart_full_screen) TextView fullScreen;
	@InjectView(R.id.webView_progressBar) ProgressBar pb;
	@InjectView(R.id.activity_main_child_title) TextView mainChildTitle;
	@InjectView(R.id.chart_desc)TextView chartDesc;
	// Index of the selected chart in the list, starting at 0; it is passed as a string both to the
	// fragment and to the full-screen activity.
	private int cTypeId = 0;
	private KnowledgeStructureFragment ksf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rebuild_knowledge_frame);
		ButterKnife.inject(this);
		mainChildTitle.setText("知识结构");
		mainChildTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		pb.setVisibility(View.VISIBLE);
		chartDesc.setTextSize(CommonApplication.THRID_G_SIZE);
		Logs.i("webView params--"+" "+webViewframe.getMeasuredWidth()+"   "+webViewframe.getMeasuredHeight());
		
		getBookType();
		
		fullScreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BasicUtils.sendIntent(KnowledgeStructureActivity.this,WebViewFullScreenActivity.class,"cTypeId",String.valueOf(cTypeId));
				
			}
		});
		
	}

	private void getBookType() {
		new Thread() {
			public void run() {
				try {
					// Runs on the worker thread; the main thread reads the result only after the
					// handler message, which is sent after the assignment.
					bookTypes = new TableTools().getStringArray(
							UrlConst.bookTypeUrl, null);
					System.out.println(bookTypes);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	// The Handler is created with the activity on the main thread, so handleMessage runs on the
	// thread that may touch views.
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) return; // 界面已关闭
			if(msg.what==0){
				ToastUtil.show(KnowledgeStructureActivity.this, getResources().getString(R.string.server_conn_error));
			}else if(msg.what==1){
				// bookTypes only gates this branch; the list items come from the forceChartArray
				// resource.
				if(bookTypes!=null){
					setListViewData();
					setFragmentArgument();
				}
			}
		}	
	};
	
	protected void setListViewData() {

		final ListViewArrayAdapter<String> adapter = new ListViewArrayAdapter<String>(getResources().getStringArray(R.array.forceChartArray));

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row position becomes the chart type; for example, the third row gives
				// cTypeId 2.
				cTypeId = position;
				adapter.setSelectPosition(position);
				pb.setProgress(0);
				pb.setVisibility(View.VISIBLE);
				setFragmentArgument();
			}
		});

	}

	private void changeFragment(Fragment targetFragment) {

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.knowledge_structure_web, targetFragment,
						"ffragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commitAllowingStateLoss(); // the reply may come while the screen is in the background
	}

	private void setFragmentArgument() {
		// A fresh fragment is made for each selection, so each one carries its own cTypeId
		// argument and progress callback.
		ksf = new KnowledgeStructureFragment();
		ksf.setProgressC(new KnowledgeStructureFragment.onWebViewProgressChanged() {			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// The bar disappears once the page reports 100, and the next list click shows it
				// again.
				if(newProgress==100){
					pb.setVisibility(View.GONE);
				}	
			}
		});
		Bundle bundle = new Bundle();
		bundle.putString("cTypeId", String.valueOf(cTypeId));
		ksf.setArguments(bundle);
		changeFragment(ksf);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; false is returned for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	public void goBack(View v) {
		finish();
	}
}
