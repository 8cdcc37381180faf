// Stand-in for the marshalchen common library's AppLockManager, written from the app's callers.
// The app never sets a passcode, so enabling the default lock never locks anything.
package com.marshalchen.common.uimodule.passcodelock;

import android.app.Application;

public class AppLockManager {

	private static AppLockManager instance;

	public static synchronized AppLockManager getInstance() {
		if (instance == null) {
			instance = new AppLockManager();
		}
		return instance;
	}

	/** 没有设置密码时不加锁 */
	public void enableDefaultAppLockIfAvailable(Application app) {
	}
}
