/*
 * Fetches the slider data on a worker thread and hands it to a callback on the handler's thread.
 * loadSliderSource stores the callback, starts the request and posts one message with arg1 0
 * whether the request succeeds or throws. MyHandler then calls onError when sliderSourceResult is
 * null and onSucceed otherwise. The callback and result live in fields of the one shared instance,
 * so a second call replaces the callback that the first call's message will reach.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.os.Handler;
import android.os.Message;

import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotCourseHttpUtils {
	public static HotCourseHttpUtils instance = null;

	private HotCourseHttpUtils() {

	}

	public static HotCourseHttpUtils getInstance() {
		if (instance == null) {
			instance = new HotCourseHttpUtils();
		}
		return instance;
	}

	public static interface SliderSourceCallBack {
		void onSucceed(List<Map<String, String>> sliderSourceResult);

		void onError();
	}

	private HotCourseHttpUtils.SliderSourceCallBack sliderCallBack;
	private List<Map<String, String>> sliderSourceResult = null;

	public void loadSliderSource(SliderSourceCallBack callBack) {
		sliderCallBack = callBack;
		final Map<String, String> map = new HashMap<String, String>();
		map.put("dataType", "sliderSource");

		new Thread() {
			@Override
			public void run() {
				try {
					// If the request throws, this field keeps its earlier value (null on a first
					// call), and the message is still sent.
					sliderSourceResult = new TableTools().getListTMap(
							UrlConst.bigDataUrl, map);
					sendMessage();
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage();
				}
				super.run();
			}

			private void sendMessage() {
				Message msg = new Message();
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * Created when the instance is built, so it binds to the Looper of the thread that first calls
	 * getInstance.
	 */
	private Handler handler = new MyHandler();

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				if (sliderSourceResult == null) {
					sliderCallBack.onError();
				} else {
					sliderCallBack.onSucceed(sliderSourceResult);
				}
				break;

			default:
				break;
			}
		}
	}
}
