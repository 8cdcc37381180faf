/*
 * Hosts the study-record screen: a title bar with a back button and three tab labels that swap a
 * Fragment into the my_record_mfragment container. onCreate builds the header, then shows the
 * online fragment on a fresh start. Every tab tap builds a new fragment, replaces the current one,
 * and recolors the labels so the chosen tab is blue.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyFragmentActivity;
import com.valroto.foxlearnm.view.utils.ExitApplication;

public  class MyRecordActivity extends MyFragmentActivity implements
		OnClickListener {
	
	private TextView onLine, normal, book,childPageTitle,text_list;
	private ImageView backBtn;

	// 在线学习
	private MyRecordOnlineFragment onLineFragment = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onLineFragment = null;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_record_ex);
		ExitApplication.getInstance().addActivity(this);
		initMyRecord();
		onLineFragment = new MyRecordOnlineFragment();
		// After a configuration change the fragment manager restores the fragment that was in the
		// container, so the replace is skipped. The new onLineFragment is then created but never
		// shown.
		if (savedInstanceState == null) {
			changeFragment(onLineFragment);
		}
	}

	public void initMyRecord() {
		// 分类检索
		onLine = (TextView) findViewById(R.id.my_record_opHead_tpyeOnline);
		onLine.setTextSize(CommonApplication.SECOND_G_SIZE);
		normal = (TextView) findViewById(R.id.my_record_opHead_tpyeNormal);
		normal.setTextSize(CommonApplication.SECOND_G_SIZE);
		book = (TextView) findViewById(R.id.my_record_opHead_tpyeBook);
		book.setTextSize(CommonApplication.SECOND_G_SIZE);
		text_list = (TextView) findViewById(R.id.text_list);
		text_list.setTextSize(CommonApplication.SECOND_G_SIZE);
		onLine.setOnClickListener(this);
		normal.setOnClickListener(this);
		book.setOnClickListener(this);	
		
		backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("学习记录");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		backBtn.setOnClickListener(this);

	}

	// 切换Fragment
	private void changeFragment(Fragment targetFragment) {
		// replace removes whatever fragment fills the container. No back-stack entry is added, so
		// Back does not return to an earlier tab.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.my_record_mfragment, targetFragment, "hfragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly. false is returned for every key, Back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// Each tab case sets its own label blue and the other two black. The back-button id
		// finishes the activity the same way as the Back key.
		switch (view.getId()) {
		case R.id.my_record_opHead_tpyeOnline:
			onLine.setTextColor(Color.BLUE);
			normal.setTextColor(Color.BLACK);
			book.setTextColor(Color.BLACK);
			changeFragment(new MyRecordOnlineFragment());
			break;
		case R.id.my_record_opHead_tpyeNormal:
			changeFragment(new MyRecordNormalFragment());
			onLine.setTextColor(Color.BLACK);
			normal.setTextColor(Color.BLUE);
			book.setTextColor(Color.BLACK);
			break;
		case R.id.my_record_opHead_tpyeBook:
			onLine.setTextColor(Color.BLACK);
			normal.setTextColor(Color.BLACK);
			book.setTextColor(Color.BLUE);
			changeFragment(new MyRecordBookFragment());
			break;
		case R.id.activity_main_child_back_btn:
			finish();
			break;
		}
	}

}
