/*
 * Shows the ability-promotion hub as a grid whose titles come from the AbilityPromoteItem string
 * array and whose icons come from the AbilityPromoteImgID array at the same index, bound through
 * MainPageBaseAdapter. A tapped cell's position goes to Action, which first checks connectivity.
 * When connected it starts one of five test activities; when offline it shows a toast instead.
 * Views are built in onCreateView, and the activity reference used for clicks is stored just
 * after.
 */
package com.valroto.foxlearnm.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.abilitypromote.SubscriptionActivity;
import com.valroto.foxlearnm.view.abilitypromote.TestResultActivity;
import com.valroto.foxlearnm.view.abilitypromote.Test_DrawPentagonActivity;
import com.valroto.foxlearnm.view.abilitypromote.Test_RecommendCourseActivity;
import com.valroto.foxlearnm.view.abilitypromote.test.Test_ManageActivity;
import com.valroto.foxlearnm.view.common.MainPageBaseAdapter;
import com.valroto.foxlearnm.view.utils.Utils;
import com.marshalchen.common.commonUtils.basicUtils.BasicUtils;
import com.marshalchen.common.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//功能大厅对应fragment
@SuppressLint("Recycle")
public class MainAbilityPromoteFragment extends Fragment {
	//layout 以及 上下文
	private View parentView;
	//布局中对应的GridView
	private GridView gridView;
	//适配数据
	private MainPageBaseAdapter adapter;
	private Activity context;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 引入加载的activity_main_common_gridfregment
		this.parentView = inflater.inflate(R.layout.activity_main_common_gridfregment,
				container,false);
		// initView runs while context is still null; this works because context is only read in
		// Action, which runs on a later click after the assignment below.
		initView();
		// 上下文
		context = getActivity();
		return parentView;
	}

	/**
	 * 加载数据
	 * @return
	 */
	public List<HashMap<String, Object>> getItemData(){
		// The string array fixes the item count; the icon array is read at the same index, so the
		// two arrays pair up by position.
		String[] testSort = getResources().getStringArray(R.array.AbilityPromoteItem);
		TypedArray t = getResources().obtainTypedArray(R.array.AbilityPromoteImgID);
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
		for (int i = 0, temp = testSort.length; i < temp; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// getResourceId returns the default 0 when that entry holds no resource; img and title
			// are the two keys each grid item carries to the adapter.
			map.put("img", t.getResourceId(i, 0));
			map.put("title",testSort[i]);
			data.add(map);		
		}
		return data;
	}

	/**
	 * 加载视图
	 */
	protected void initView(){

		//获取布局文件里面的GridView组件(activity_main_common_gridfregment.xml)
		this.gridView = (GridView) parentView
				.findViewById(R.id.main_common_grid);
		//为GirdView绑定适配器(MainPageBaseAdapter)
		adapter = new MainPageBaseAdapter(getActivity(), getItemData());
		gridView.setAdapter(adapter);
		//监听事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Action(position);
			}});
	}

	/**
	 * Activity方法
	 * @param position
	 */
	protected void Action(int position) {
		//点击后检测网络
		if(Utils.isNetworkConnected(context))
		{
			//据点击的id 切换activity
			switch(position)
			{
			// Positions follow the order of the AbilityPromoteItem array; any position above 4
			// matches no case, and the tap does nothing.
			case 0:
				//全能测试
				BasicUtils.sendIntent(context,Test_ManageActivity.class);
				break;
			case 1:
				//个性化测试
				BasicUtils.sendIntent(context,TestResultActivity.class);
				break;
			case 2:
				BasicUtils.sendIntent(context, Test_DrawPentagonActivity.class);
				break;
			case 3:
				BasicUtils.sendIntent(context, Test_RecommendCourseActivity.class);
				break;
			case 4:
				//测试订阅
				BasicUtils.sendIntent(context, SubscriptionActivity.class);
				break;
			}
		}
		else
		{
			// Shown instead of navigating, so no screen is opened while the device reports no
			// connection.
			ToastUtil.show(context, "网络不可用,请开启网络连接后重试!");
		}

	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the grid and adapter references lets them be collected once the fragment is
		// destroyed.
		gridView = null;
		adapter = null;
	}
}
