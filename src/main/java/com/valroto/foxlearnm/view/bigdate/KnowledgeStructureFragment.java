/*
 * Builds a full-screen WebView in code and loads a chart page whose URL carries the screen size, a
 * zoom value and the cTypeId argument. Each page start arms a Timer. If onPageFinished has not run
 * when it fires, a message to handler stops the load and shows the bundled refresh page; load
 * errors show the same page. Page scripts can call back through the myObj bridge to reload the
 * chart. Load progress is forwarded to an optional onWebViewProgressChanged listener.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.Utils;
import com.marshalchen.common.commonUtils.logUtils.Logs;
import com.marshalchen.common.ui.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class KnowledgeStructureFragment extends Fragment {
	/** webView **/
	private WebView webView;
	private Activity context;
	/** 定时器 **/
	private Timer timer;
	/** 显示webview超时时间 **/
	private long timeOut = 8000;
	/**
	 * Set false at each page start and true at each finish; the timer task reads it on the timer's
	 * own thread to decide whether the load timed out.
	 */
	private boolean isLoadFinished = false;
	/** 全局position **/
	private String position;
	/** 缩放参数 **/
	private int scale = 25; 
	/**
	 * Optional listener; until setProgressC is called it is null, and progress events are not
	 * forwarded.
	 */
	private onWebViewProgressChanged progressC;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		context = getActivity();
		// The arguments must carry cTypeId, since its value becomes the position query parameter;
		// it has to be read before createNewWebView builds the URL.
		position = getArguments().getString("cTypeId");
		System.out.println("fragment cTypeId   "+position);
		createNewWebView();
		return webView;
	}
	public void setProgressC(onWebViewProgressChanged progressC) {
		this.progressC = progressC;
	}

	/**
	 * Width and height are three quarters and four fifths of the screen in integer arithmetic; for
	 * a 1280x800 screen this gives width=960&height=640&scale=25 followed by the position.
	 */
	private String dataUrl() {
		return UrlConst.knowledgeStructureUrl + "?width="
				+ CommonApplication.SCREENWIDTH * 3 / 4+"&height="
				+ CommonApplication.SCREENHEIGHT * 4 / 5 
				+ "&scale=" + scale 
				+ "&position=" + position;

	}

	private void createNewWebView() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);

		WebSettings webSettings = webView.getSettings();
		// 让WebView能够执行javaScript
		webSettings.setJavaScriptEnabled(true);
		// 单列布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 支持缩放(适配到当前屏幕)
		webSettings.setUseWideViewPort(true);
		// 将页面缩放到合适的大小
		webSettings.setLoadWithOverviewMode(true);
		// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);
		// 隐藏缩放工具
		webSettings.setDisplayZoomControls(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(true);

		// Page scripts can call myObj.refresh(name) to show name in a toast and reload the chart
		// URL.
		webView.addJavascriptInterface(new MyObject(getActivity()), "myObj");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new Timer per page start, so each navigation gets its own timeout; the timer of a
				// page started before and not finished is cancelled.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				isLoadFinished = false;

				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						if (!isLoadFinished) {
							Logs.i("timeout...");
							Message msg = new Message();
							msg.arg1 = 1;
							handler.sendMessage(msg);

							timer.cancel();
							timer.purge();
						}

					}
				};
				// First run comes timeOut ms after the start, then one every 1 ms. On its first
				// run the task cancels the timer if the page is still loading; otherwise
				// onPageFinished has already cancelled it.
				timer.schedule(tt, timeOut, 1); // 延时执行
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// This also fires for the bundled refresh page, so that load cancels its own timer
				// too.
				webView.setVisibility(View.VISIBLE);
				System.out.println("onPageFinished" + url);

				isLoadFinished = true;
				timer.cancel();
				timer.purge();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// That load passes through onPageStarted again and gets a fresh timeout.
				view.loadUrl("file:///android_asset/refresh_web.html");
			}
		});
		
		 // 监听加载进度
		 webView.setWebChromeClient(new WebChromeClient() {  
		        @Override  
		        public void onProgressChanged(WebView view, int newProgress) {  
		            if (progressC != null) {
		            	progressC.onProgressChanged(view, newProgress);
					}
		            super.onProgressChanged(view, newProgress);  
		        }  
		 });  
		
		// With no network the page is never requested and only a toast is shown.
		if (Utils.isNetworkConnected(getActivity())) {
			webView.loadUrl(dataUrl());
		} else {
			ToastUtil.show(getActivity(), "网络不可用,请开启网络连接后重试!");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("fragment onDestroy");
		webView.stopLoading();
	}
	class MyObject {  
		Context mcontext;
		MyObject(Context context){
			this.mcontext = context;
		}
		@JavascriptInterface
	    public void refresh(String name) {
			handler.post(() -> { // 由 JavaBridge 线程调用, 交给主线程
			Toast.makeText(mcontext, name, Toast.LENGTH_LONG).show();
			// dataUrl is rebuilt with the current scale and position before the reload.
			webView.loadUrl(dataUrl());
			webView.reload();  
			});
	    }   
	}
	/**
	 * The timer thread sends its timeout message here, so stopLoading and loadUrl run on this
	 * handler's thread rather than on the timer's.
	 */
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            // 加载超时，显示刷新页面
        	if (msg.arg1 == 1) {
        		webView.stopLoading();
        		webView.loadUrl("file:///android_asset/refresh_web.html");
			}
        }  
	}; 
	public interface onWebViewProgressChanged{
		void onProgressChanged(WebView webView,int newProgress);
	}
}
