/*
 * Holds two log fragments in the my_log_mfragment container, starting with the MyLogEduFragment
 * view. Clicking either header text swaps in a new fragment of that type and marks the chosen
 * header blue and the other black. Back, from the title bar or the key, finishes the activity.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyFragmentActivity;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.marshalchen.common.ui.ToastUtil;

public class MyLogActivity extends MyFragmentActivity implements View.OnClickListener{

	private ImageView backBtn;
	private TextView  eduTextBtn;
	private TextView nonEduTextBtn;
	private TextView childPageTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rebiuld_my_log);
		ExitApplication.getInstance().addActivity(this);
		initMyLog();
		if (savedInstanceState == null) {
			// Skipped on recreation so that the fragment restored by the fragment manager is kept.
			changeFragment(new MyLogEduFragment());
		}
	}
	
	private void changeFragment(Fragment targetFragment){
	    // Each call replaces the current fragment under the tag "lfragment"; commit schedules the
	    // change rather than running it at once.
	    getSupportFragmentManager().beginTransaction()
	        .replace(R.id.my_log_mfragment, targetFragment, "lfragment")
	        .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}


	// 初始化myLog
	public void initMyLog() {
		backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		
		eduTextBtn = (TextView) findViewById(R.id.my_log_opHead_tpyeEdu);
		eduTextBtn.setTextSize(CommonApplication.THRID_G_SIZE);
		nonEduTextBtn = (TextView) findViewById(R.id.my_log_opHead_tpyeNonEdu);
		nonEduTextBtn.setTextSize(CommonApplication.THRID_G_SIZE);
		
		TextView log_text_list = (TextView) findViewById(R.id.log_text_list);//日志列表
		log_text_list.setTextSize(CommonApplication.THRID_G_SIZE);
		
		childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("学习日志");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);

		backBtn.setOnClickListener(this);
		eduTextBtn.setOnClickListener(this);
		nonEduTextBtn.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.activity_main_child_back_btn:
			finish();
			break;

		case R.id.my_record_opHead_tpyeBook:
			ToastUtil.show(this, "开发中..");
			break;
		case R.id.my_log_opHead_tpyeEdu:
			// The selected tab is shown in blue and the other in black.
			eduTextBtn.setTextColor(Color.BLUE);
			nonEduTextBtn.setTextColor(Color.BLACK);
			changeFragment(new  MyLogEduFragment());
			break;
		case R.id.my_log_opHead_tpyeNonEdu:
			changeFragment(new  MyLogNonEduFragment());
			eduTextBtn.setTextColor(Color.BLACK);
			nonEduTextBtn.setTextColor(Color.BLUE);
			break;

		default:
			break;
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same handling as the title-bar back button; super.onKeyDown is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false; // 不继续响应事件
		}
		return false;
	}

}
