/*
 * Shows a static "about us" screen. onCreate inflates the layout and registers the activity with
 * ExitApplication. It then calls initView, which sets the shared child-page header title and size
 * and makes the back image finish the activity; the hardware back key does the same in onKeyDown.
 */
package com.valroto.foxlearnm.view.systemset;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.utils.ExitApplication;

/**
 * 关于我们
 * */
public class AboutUsActivity extends MyActivity {
	
	private ImageView backBtn;
	private TextView childPageTitle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_system_m_about_us);
		// 在此处添加activity 至
		ExitApplication.getInstance().addActivity(this);
		initView();
		
	}
	/**
	 * Must run after setContentView, because findViewById only finds views in the inflated layout
	 * and would otherwise return null.
	 */
	public void initView(){
		this.backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		this.childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		this.childPageTitle.setText("关于我们");
		this.childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		this.setBtnOnClick();
	}
	
	private void setBtnOnClick(){
		
		this.backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AboutUsActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		// Returns false for every key, including back after finishing, so the key is reported as
		// unhandled.
		return false;
	}
}
