/*
 * Sets up process-wide state when the app starts. It initialises the shared image loader with a
 * default configuration and turns on the default app lock. It also registers a telephony listener
 * that shows a toast whenever mobile data disconnects. Its public static fields hold the signed-in
 * user's job number and name, the screen size and four text sizes; MainActivity fills them in, and
 * code that runs later reads them.
 */
package com.valroto.foxlearnm.view;

import android.app.Application;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.marshalchen.common.commonUtils.urlUtils.UniversalImageLoader;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.passcodelock.AppLockManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CommonApplication extends Application{
	// 详细信息
	public static String jobNo;

	public static String ch_Name;
	// 字体大小
	public static int FIRST_G_SIZE,SECOND_G_SIZE,THRID_G_SIZE,FOUR_G_SIZE;
	//屏幕的高宽
	public static int SCREENHEIGHT,SCREENWIDTH;

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化
		ImageLoaderConfiguration config = UniversalImageLoader
				.getDefaultImageLoaderConfiguration(getApplicationContext());
		ImageLoader.getInstance().init(config);

		//开启defaultLock
		AppLockManager.getInstance().enableDefaultAppLockIfAvailable(this);

		//获取TelephonyManager
        TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        //创建一个监听对象,重写onDataConnectionStateChanged，手机连接状况发生变化时会被调用
        PhoneStateListener mPhoneStateListener = new PhoneStateListener(){
        	@Override
        	public void onDataConnectionStateChanged(int state) {
        		switch (state) {
        		// Only DATA_DISCONNECTED is acted on; states such as connecting or connected fall
        		// through the switch with no effect.
        		case TelephonyManager.DATA_DISCONNECTED:
        			ToastUtil.show(getApplicationContext(), "网络已断开!");
        			break;
        		}
        	}
        };
        //监听手机连接状况的改变事件
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
