package com.valroto.foxlearnm.view.common;

import android.support.v4.app.FragmentActivity;

/**
 * 含Fragment界面的基类
 */
public class MyFragmentActivity extends FragmentActivity {
}
