/*
 * Hosts the four main tabs and swaps their fragments into one container. onCreate stores the user
 * identity from the launch bundle in CommonApplication, computes the screen size and text sizes,
 * binds the bottom buttons, and shows the learning centre first. A button click records the page
 * being left in prePage, replaces the fragment with a new instance, updates currentPage, and
 * redraws the button images and background. onResume redraws them from currentPage. Page numbers
 * are 0 learning centre, 1 system settings, 2 ability promotion and 3 big data.
 */
package com.valroto.foxlearnm.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.common.MyFragmentActivity;
import com.valroto.foxlearnm.view.utils.DensityUtil;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.ExitDialogUtil;

public class MainActivity extends MyFragmentActivity  implements View.OnClickListener{


	//屏幕宽
	public int SCREENWIDTH;
	//屏幕高
	public int SCREENHEIGHT;
	//屏幕密度倍数
	public float constdensity;
	
	//主界面背景图片转换层
	private FrameLayout bg_transfer;
	//主界面前一次停留界面
	private int prePage = 0;

	//目前停留界面
	private static int currentPage = 0;
	
	//大数据分析Fragment和主界面Fragment
	private MainBigDataFragment bigDataF;
	private MainLearnCentreFragment learnCentre;
	private MainAbilityPromoteFragment abilityF;
	private MainSystemSetFragment setF;
	

	//定义主界面导航键
	private ImageView bigDataBtn;
	private ImageView learnCentreBtn;
	private ImageView abilityPromoteBtn;
	private ImageView systemSetBtn;
	private ImageView backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// currentPage is static and so outlives this activity instance; resetting it here makes
		// every new launch start on the learning centre.
		currentPage = 0;
		// With a getBundle extra, the job number and name are read from it into the shared
		// statics; without one, both are set to fixed literals.
		if(this.getIntent().hasExtra("getBundle")){
			Intent mintent = this.getIntent();
			Bundle bundle = mintent.getBundleExtra("getBundle");
			CommonApplication.jobNo = bundle.getString("getJobNo");
			CommonApplication.ch_Name = bundle.getString("getChName");
			System.out.println("true getChName "+CommonApplication.ch_Name+" getJobNo "+CommonApplication.jobNo);
		}
		else
		{//测试状态保持
			System.out.println("ffff");
			CommonApplication.ch_Name = "张伟";
			CommonApplication.jobNo = "F0000001";
		}

		//把Activity加入统一管理中
		ExitApplication.getInstance().addActivity(this);

		//申请字体
		initFontsData();
		// 1.获取控件
		findViewById();
		// 2.绑定监听事件
		setListener();
		System.out.println("screenWidth  "+SCREENWIDTH+"  screenHeight  "+SCREENHEIGHT+"  constdensity  "+constdensity);
		// 默认申请学习中心界面fragment
		if (savedInstanceState == null) {
			// Only on a fresh start; when the activity is recreated, the fragment manager restores
			// the fragment that was shown before.
			learnCentre = new MainLearnCentreFragment();
			changeFragment(learnCentre);
		}
	}
	
	
	/**
	 *   获取控件
	 */

	protected void findViewById() {
		this.backBtn = (ImageView) this.findViewById(R.id.main_back_btn);
		// getLayoutParams returns the view's own params object, so changing its height here takes
		// effect at the first layout. SCREENHEIGHT is already set because initFontsData runs
		// before this method. Example: a 1920-pixel-high screen gives a 240-pixel back button.
		ViewGroup.LayoutParams params = this.backBtn.getLayoutParams();
		params.height = SCREENHEIGHT/8;
		this.bigDataBtn = (ImageView) this.findViewById(R.id.main_home_btn_bigData);
		this.learnCentreBtn = (ImageView) this.findViewById(R.id.main_home_btn_learncentre);
		this.abilityPromoteBtn = (ImageView) this.findViewById(R.id.main_home_btn_abilityPromote);
		this.systemSetBtn=(ImageView) this.findViewById(R.id.main_home_btn_Systemset);
		this.bg_transfer =(FrameLayout)this.findViewById(R.id.main_bg_transfer);   

	}
	
	/**
	 *   界面继承时停留界面切换
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Maps the static page number back to its tab, so the button images and background match
		// the shown fragment after returning from another screen.
		if(currentPage == 0)
		{
			setLearnCentreOnSelected();
		}
		else if(currentPage == 1)
		{
			setSystemSetOnSelected();
		}
		else if (currentPage == 2)
		{
			setAbilityPromoteOnSelected();
		}
		else if(currentPage ==3)
		{
			setBigDataOnSelected();
		}
	}
	

	/**
	 * 页面监听
	 */

	private void setListener() {
		this.bigDataBtn.setOnClickListener(this);
		this.learnCentreBtn.setOnClickListener(this);
		this.abilityPromoteBtn.setOnClickListener(this);
		this.systemSetBtn.setOnClickListener(this);
		this.backBtn.setOnClickListener(this);
	}

	
	/**
	 * 	初始化字体
	 */
	private void initFontsData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREENWIDTH = dm.widthPixels;
		SCREENHEIGHT = dm.heightPixels;
		constdensity = dm.density;
		// Each level divides the width by a larger number, and the width-to-height ratio is cast
		// to float so it is not truncated. Example: a 1280 by 800 screen gives base sizes 18, 14,
		// 11 and 9 through integer division, and a ratio of 1.6 instead of 1.
		CommonApplication.FIRST_G_SIZE = DensityUtil.textSizeMatch(constdensity,SCREENWIDTH/70,((float)SCREENWIDTH/SCREENHEIGHT));
		CommonApplication.SECOND_G_SIZE = DensityUtil.textSizeMatch(constdensity,SCREENWIDTH/90,((float)SCREENWIDTH/SCREENHEIGHT));
		CommonApplication.THRID_G_SIZE = DensityUtil.textSizeMatch(constdensity,SCREENWIDTH/110,((float)SCREENWIDTH/SCREENHEIGHT));
		CommonApplication.FOUR_G_SIZE = DensityUtil.textSizeMatch(constdensity,SCREENWIDTH/130,((float)SCREENWIDTH/SCREENHEIGHT));
		// Copied into the shared statics so the screen size can be read without going through this
		// activity.
		CommonApplication.SCREENHEIGHT =  SCREENHEIGHT;
		CommonApplication.SCREENWIDTH = SCREENWIDTH;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/***
	 * 传入对应的Fragment 为右边内容窗体加载Fragment
	 */
	private void changeFragment(Fragment targetFragment) {
		// replace removes whatever fragment is in home_main_mfragment and adds the target under
		// the tag hfragment, with a fade transition.
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.home_main_mfragment, targetFragment, "hfragment")
		.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
		.commit();
	}

	/***
	 * 重写返回的监听事件，实现回退功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode==KeyEvent.KEYCODE_BACK){
			// A back press goes to the double-press exit helper; false is returned for every key,
			// and super.onKeyDown is never called.
			ExitDialogUtil.getInstance(MainActivity.this).exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 *   点击事件
	 */
	@Override
	public void onClick(View arg0) {
		// Saved before the switch so the selection methods below can tell which page is being
		// left, which decides whether the background is reset.
		prePage = currentPage;
		switch (arg0.getId()) {
		case R.id.main_back_btn:
			//调用ExitApplication内方法退出
			ExitApplication.getInstance().exit();
			break;
		case R.id.main_home_btn_learncentre:

			// A new fragment is created on every tap, even when its tab is already the one shown.
			learnCentre = new MainLearnCentreFragment();
			changeFragment(learnCentre);
			currentPage = 0;
			setLearnCentreOnSelected();
			break;

		case R.id.main_home_btn_abilityPromote:
			abilityF = new MainAbilityPromoteFragment();
			changeFragment(abilityF);
			currentPage = 2;
			setAbilityPromoteOnSelected();
			break;
		case R.id.main_home_btn_bigData:
			bigDataF = new MainBigDataFragment();
			changeFragment(bigDataF);

			currentPage = 3;
			setBigDataOnSelected();

			break;

		case R.id.main_home_btn_Systemset:
			setF = new MainSystemSetFragment();
			changeFragment(setF);
			currentPage = 1;
			setSystemSetOnSelected();
			break;
		}
	}
	
	/**
	 *   大数据分析界面底部控制
	 */
	private void setBigDataOnSelected() {
		// The background is switched back to the common main_bg03 only when leaving system
		// settings (page 1); the other three pages share that background, so it is left as it is.
		if (prePage == 1)
		{
			// Clearing the old drawable's callback before replacing it stops that drawable from
			// keeping a reference to this view.
			bg_transfer.getBackground().setCallback(null);
			bg_transfer.setBackgroundResource(R.drawable.main_bg03);
		}
		// The active tab gets its 02 image and the other three get their 01 image.
		bigDataBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_bigdata02));
		learnCentreBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_learnzone01));
		abilityPromoteBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_test01));
		systemSetBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_set01));
	}

	/**
	 *   学习中心界面底部控制
	 */
	private void setLearnCentreOnSelected() {
		// Same rule as the big-data case: the background changes only when the previous page was
		// system settings.
		if (prePage == 1)
		{
			bg_transfer.getBackground().setCallback(null);
			bg_transfer.setBackgroundResource(R.drawable.main_bg03);
		}
		bigDataBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_bigdata01));
		learnCentreBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_learnzone02));
		abilityPromoteBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_test01));
		systemSetBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_set01));
	}

	/**
	 *   功能大厅界面底部控制
	 */
	private void setAbilityPromoteOnSelected() {
		if (prePage == 1)
		{
			bg_transfer.getBackground().setCallback(null);
			bg_transfer.setBackgroundResource(R.drawable.main_bg03);
		}
		bigDataBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_bigdata01));
		learnCentreBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_learnzone01));
		abilityPromoteBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_test02));
		systemSetBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_set01));
	}
	
	/**
	 *   系统设置界面底部控制
	 */
	private void setSystemSetOnSelected() {
		// System settings always installs its own background, whatever page came before.
		bg_transfer.getBackground().setCallback(null);
		bg_transfer.setBackgroundResource(R.drawable.main_bg03_systemset);	
		bigDataBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_bigdata01));
		learnCentreBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_learnzone01));
		abilityPromoteBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_test01));
		systemSetBtn
		.setImageDrawable(getResources()
				.getDrawable(R.drawable.main_set02));
	}
	
	
	
}
