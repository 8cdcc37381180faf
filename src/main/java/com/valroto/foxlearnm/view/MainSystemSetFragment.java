/*
 * Builds the settings screen as a fragment: it inflates a layout, sets six image buttons to a
 * fraction of the screen height, and wires each button to open a settings activity or to confirm
 * exiting. onCreateView runs initView, then setListener, and only afterwards stores the host
 * activity in context. The click handlers read context when a click happens, so they see it
 * already set. The user-info, account and password buttons first check network connectivity and
 * show a toast instead of opening when offline. Help and about open directly, and exit first asks
 * for confirmation in a two-choice dialog.
 */
package com.valroto.foxlearnm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.minterface.DialogConfirmListener;
import com.valroto.foxlearnm.view.systemset.AboutUsActivity;
import com.valroto.foxlearnm.view.systemset.ModifyPWActivity;
import com.valroto.foxlearnm.view.systemset.MyAccountActivity;
import com.valroto.foxlearnm.view.systemset.SystemHelpActivity;
import com.valroto.foxlearnm.view.systemset.UserInfoActivity;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.Utils;
import com.valroto.foxlearnm.view.utils.dialog.DialogUtils;
import com.marshalchen.common.ui.ToastUtil;

public class MainSystemSetFragment extends Fragment {

	/**
	 * Root of the inflated layout; initView looks up all six buttons inside it, so it must be
	 * assigned before initView runs.
	 */
	private View parentView;
	private ImageView helpinfo;
	private ImageView userinfo;
	private ImageView account;
	private ImageView modifypw;
	private ImageView aboutus;
	private ImageView exit;
	/**
	 * Host activity, captured after the listeners are attached; the network checks and toasts in
	 * the click handlers use it as their context.
	 */
	private Activity context;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		parentView = inflater.inflate(R.layout.activity_main_system_m,
				container, false);
		initView();
		setListener();
		context = getActivity();
		return parentView;
	}

	protected void initView() {


		
		// Each button's height becomes SCREENHEIGHT / 11 with integer division; for example 1920
		// gives 174 pixels. The params object is edited in place while the view has not yet been
		// laid out.
		helpinfo = (ImageView) parentView.findViewById(R.id.system_set_helpinfo);
		android.view.ViewGroup.LayoutParams layoutParams = helpinfo.getLayoutParams();
		layoutParams.height = CommonApplication.SCREENHEIGHT / 11 ;
		userinfo = (ImageView) parentView.findViewById(R.id.system_set_userinfo);
		android.view.ViewGroup.LayoutParams layoutParams_u = userinfo.getLayoutParams();
		layoutParams_u.height = CommonApplication.SCREENHEIGHT / 11 ;
		account = (ImageView) parentView.findViewById(R.id.system_set_account);
		android.view.ViewGroup.LayoutParams layoutParams_a = account.getLayoutParams();
		layoutParams_a.height = CommonApplication.SCREENHEIGHT / 11 ;
		modifypw = (ImageView) parentView.findViewById(R.id.system_set_modifypw);
		android.view.ViewGroup.LayoutParams layoutParams_m = modifypw.getLayoutParams();
		layoutParams_m.height = CommonApplication.SCREENHEIGHT / 11 ;
		aboutus = (ImageView) parentView.findViewById(R.id.system_set_aboutus);
		android.view.ViewGroup.LayoutParams layoutParams1 = aboutus.getLayoutParams();
		layoutParams1.height = CommonApplication.SCREENHEIGHT / 11 ;
		exit = (ImageView) parentView.findViewById(R.id.system_set_exit);
		android.view.ViewGroup.LayoutParams layoutParams2 = exit.getLayoutParams();
		layoutParams2.height = CommonApplication.SCREENHEIGHT / 11 ;
		


	}

	protected void setListener() {
		helpinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), SystemHelpActivity.class));
			}
		});
		
		userinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When offline the activity is not started and only a toast is shown; the account
				// and password buttons below follow the same rule.
				if (Utils.isNetworkConnected(context)) {
					startActivity(new Intent(getActivity(), UserInfoActivity.class));
				} else {
					ToastUtil.show(context, "网络不可用,请开启网络连接后重试!");
				}
			}
		});
		account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isNetworkConnected(context)) {
					startActivity(new Intent(getActivity(), MyAccountActivity.class));
				} else {
					ToastUtil.show(context, "网络不可用,请开启网络连接后重试!");
				}
			}
		});
		modifypw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isNetworkConnected(context)) {
					startActivity(new Intent(getActivity(), ModifyPWActivity.class));
				} else {
					ToastUtil.show(context, "网络不可用,请开启网络连接后重试!");
				}
			}
		});
		aboutus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});

	}
	
	
	/**
	 * Shows a confirm/cancel dialog whose listener receives the user's choice as a boolean.
	 */
	protected void showDialog(){
		DialogUtils.getInstance().buildDoubleChoiceDialog(getActivity(), "提示", "是否确定关闭程序?", new DialogConfirmListener() {
			
			@Override
			public void chooseConfirm(boolean flag) {
				// Only a confirmed choice calls ExitApplication's exit; a false flag leaves the
				// app running.
				if(flag){
					ExitApplication.getInstance().exit();
				}
			}
		});
	}

}
