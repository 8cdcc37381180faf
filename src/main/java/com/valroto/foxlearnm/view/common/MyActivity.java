/*
 * Base activity that, before the normal creation step, installs a thread policy permitting
 * everything, so subclasses can do network and disk work on the main thread.
 */
package com.valroto.foxlearnm.view.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;

/**
 * 所有界面的基类. 部分界面(修改密码, 提交测试)在主线程访问网络, 这里放开线程策略
 */
public class MyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		super.onCreate(savedInstanceState);
	}
}
