/*
 * Lazily created singleton that keeps every activity passed to addActivity and, on exit, finishes
 * those not already finishing and empties the list.
 */
package com.valroto.foxlearnm.view.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理打开的Activity, 退出时全部关闭
 */
public class ExitApplication {

	private static ExitApplication instance;

	/**
	 * Holds strong references until exit; an activity added twice is listed twice, and finished
	 * ones stay listed until then.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 添加Activity
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有Activity, 退出程序
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
