/*
 * Shows a full-screen web page for the structure type passed in the "cTypeId" extra, sized from
 * half the screen size. Each page start arms a timer; if the page hasn't finished within timeOut
 * ms, the handler stops loading and shows the local refresh page, which load errors also show. The
 * page can call myObj.refresh to load the original URL again on the main thread. An optional
 * listener receives load progress.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.Utils;
import com.marshalchen.common.commonUtils.logUtils.Logs;
import com.marshalchen.common.ui.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewFullScreenActivity extends MyActivity {
	private Activity context;
	private onWebViewProgressChanged progressC;
	private WebView webView;
	/**
	 * Milliseconds a page may take before the timeout page is shown.
	 */
	private long timeOut = 8000;
	private Timer timer;
	/**
	 * Set false at each page start and true at page finish; read by the timer thread.
	 */
	private boolean isLoadFinished = false;
	private String position;
	/**
	 * Sent as the scale parameter of the page URL.
	 */
	private int scale = 35;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		context = this;
		position = getIntent().getStringExtra("cTypeId");
		System.out.println("fragment cTypeId   "+position);
		createNewWebView();
		setContentView(webView);
	}

	/**
	 * Only progress reported after this call is forwarded; while the listener is null, progress is
	 * dropped.
	 */
	public void setProgressC(onWebViewProgressChanged progressC) {
		this.progressC = progressC;
	}

	/**
	 * Created with the activity on the main thread, so arg1 == 1 sent from the timer thread is
	 * handled where the WebView may be used.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				webView.stopLoading();
				// 显示网络连接错误对应的页面
				webView.loadUrl("file:///android_asset/refresh_web.html");
			}
		}
	};
	
	/**
	 * Uses half the screen width and height with integer math: a 1080 x 1920 screen gives
	 * width=540&height=960, then scale=35 and the cTypeId as position.
	 */
	private String dataUrl(){
		return  UrlConst.knowledgeStructureUrl+"?width="+(CommonApplication.SCREENWIDTH*1/2) + "&height=" + (CommonApplication.SCREENHEIGHT*1/2) + "&scale=" + scale + "&position=" + position;
	}

	private void createNewWebView() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 启用缩放，隐藏缩放按钮
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 是否支持网页变焦
		webSettings.setSupportZoom(true);

		// 注册JS接口，供网页调用刷新
		webView.addJavascriptInterface(new MyObject(this), "myObj");

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new Timer is created for every page start, including the error page and
				// refreshes; the field always holds the latest one, and the one before is cancelled.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				isLoadFinished = false;
				// 开始计时
				TimerTask tt = new TimerTask() {

					@SuppressWarnings("deprecation")
					@Override
					public void run() {

						if (!isLoadFinished) {
							Logs.i("timeout...");
							// 超时了，发送消息，告诉界面上--网络连接不好
							Message msg = new Message();
							msg.arg1 = 1;
							handler.sendMessage(msg);
							timer.cancel();
							timer.purge();
						}
					}
				};
				// First run comes after timeOut ms, then every 1 ms until cancelled; a timed-out
				// run cancels it, and onPageFinished cancels it sooner.
				timer.schedule(tt, timeOut, 1);
			}

			// Also runs for the local refresh page, stopping the timer its start armed.
			@Override
			public void onPageFinished(WebView view, String url) {
				webView.setVisibility(View.VISIBLE);
				System.out.println("onPageFinished" + url);
				isLoadFinished = true;
				timer.cancel();
				timer.purge();

			}

			// Loading the refresh page starts a new page, so onPageStarted arms a fresh timer for
			// it too.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 这里进行无网络或错误处理，具体可以根据errorCode的值进行判断，做跟详细的处理。
				view.loadUrl("file:///android_asset/refresh_web.html");// 连接失败，加载错误页面
			}
		});

		/**
		 * 设置网页加载进度条
		 */
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Forwards progress (0 to 100) only when a listener was set.
				if (progressC != null)
					progressC.onProgressChanged(view, newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

		// Without a network nothing is loaded and no timer starts; only the toast appears.
		if (Utils.isNetworkConnected(this)) {
			 webView.loadUrl(dataUrl());
		} else {
			// 提示网络不可用
			ToastUtil.show(this, "网络不可用,请开启网络连接后重试!");
		}
	}


	/**
	 * webView JS接口类
	 */
	class MyObject {
		Context mcontext;

		// 在实例化的时候传入Context
		MyObject(Context context) {
			mcontext = context;
		}

		/**
		 * The page passes name, which is shown as a toast before the original URL is loaded again
		 * and reloaded.
		 */
		@JavascriptInterface
		public void refresh(String name) {
			handler.post(() -> { // 由 JavaBridge 线程调用, 交给主线程
			Toast.makeText(mcontext, name, Toast.LENGTH_LONG).show();
			webView.loadUrl(dataUrl());
			webView.reload();
			});
		}

	}

	public interface onWebViewProgressChanged {
		public void onProgressChanged(WebView view, int newProgress);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;

	}

	/**
	 * Stops any load still in progress when the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("fragment onDestroy");
		webView.stopLoading();
	}
}
