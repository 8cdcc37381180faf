/*
 * Implements press-twice-to-exit: the first call shows a toast and sets a static flag that a Timer
 * resets after 2 seconds, and a second call within that time calls ExitApplication's exit.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ExitDialogUtil {

	private static ExitDialogUtil instance;
	private Context context;
	private static Boolean isExit = false;

	public ExitDialogUtil(Context context) {
		super();
		this.context = context;
	}

	public static ExitDialogUtil getInstance(Context context) {
		// Builds a new instance on each call; the flag is static, so every instance shares it.
		instance = new ExitDialogUtil(context);
		return instance;
	}

	public void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 利用Timer延迟重置退出标志
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);

		} else {
			ExitApplication.getInstance().exit();
		}

	}
}
