/*
 * Shows the learning-centre hub, the first page MainActivity displays, as a grid. Titles come from
 * learnZoneItem and icons from learnZoneImgID, bound through MainPageBaseAdapter. Each tap passes
 * the cell position to Action. Action checks connectivity, then opens one of six personal screens:
 * courses, favourites, learning log, learning record, credits or notes. When the device is offline
 * it shows a toast instead.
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.common.MainPageBaseAdapter;
import com.valroto.foxlearnm.view.learncentre.MyCourseActivity;
import com.valroto.foxlearnm.view.learncentre.MyFavoritActivity;
import com.valroto.foxlearnm.view.learncentre.MyLogActivity;
import com.valroto.foxlearnm.view.learncentre.MyRecordActivity;
import com.valroto.foxlearnm.view.learncentre.MyScoreCountActivity;
import com.valroto.foxlearnm.view.notes.NotesMainActivity;
import com.valroto.foxlearnm.view.utils.Utils;
import com.marshalchen.common.commonUtils.basicUtils.BasicUtils;
import com.marshalchen.common.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//学习中心对应的Fragment
@SuppressLint("Recycle")
public class MainLearnCentreFragment extends Fragment {

	//layout 以及 上下文
	View parentView;
	//布局中对应的GridView
	GridView gridView;
	//适配数据
	private MainPageBaseAdapter adapter;
	private Activity context;




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 引入加载的activity_main_common_gridfregment
		this.parentView = inflater.inflate(R.layout.activity_main_common_gridfregment,
				container,false);
		// initView is called while context is still null; only click handling reads context, and
		// clicks happen after this assignment.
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
		// The title array decides how many cells exist; icons are taken from learnZoneImgID at the
		// same index, so the two arrays pair up by position.
		String[] learnZoneItem = getResources().getStringArray(R.array.learnZoneItem);

		TypedArray t = getResources().obtainTypedArray(R.array.learnZoneImgID);

		List<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();

		for (int i = 0, temp = learnZoneItem.length; i < temp; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			// getResourceId falls back to 0 when the entry holds no resource.
			map.put("img", t.getResourceId(i, 0));

			map.put("title",learnZoneItem[i]);
			data.add(map);		
		}
		return data;
	}

	/**
	 * 加载视图
	 */
	@SuppressLint("NewApi")
	protected void initView(){

		//获取布局文件里面的GridView组件(activity_main_common_gridfregment.xml)
		this.gridView = (GridView) parentView
				.findViewById(R.id.main_common_grid);

		//为GirdView绑定适配器(MainPageBaseAdapter)
		adapter = new MainPageBaseAdapter(getActivity(), getItemData());

		gridView.setAdapter(adapter);
		// Called after setAdapter because the method reads the adapter back from the grid.
		setListViewHeightBasedOnChildren(gridView);
		//监听事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Action(position);
			}});
	}

	@SuppressLint("NewApi")
	public  void setListViewHeightBasedOnChildren(GridView gridView){
		// 获取GridView对应的Adapter
		Adapter listAdapter = gridView.getAdapter();   
		// A grid with no adapter set is skipped.
		if (listAdapter != null) { 
			// 测量第一个子项
			View listItem = listAdapter.getView(0, null, gridView);  
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so the cell reports its
			// natural size.
			listItem.measure(0,0);  
			listItem.getMeasuredHeight();  
			listItem.getMeasuredWidth();
		}  
	}


	/**
	 * Activity方法
	 * @param position
	 */
	protected void Action(int position) {
		//点击后检测网络
		if(Utils.isNetworkConnected(context))
		{
			// Positions 0 to 5 follow the order of the learnZoneItem array; any other position
			// opens nothing.
			switch (position) {

			case 0:
				//点击跳转到我的课程
				BasicUtils.sendIntent(context,
						MyCourseActivity.class);
				break;
			case 1:
				//点击跳转到我的收藏
				BasicUtils.sendIntent(context,
						MyFavoritActivity.class);
				break;
			case 2:
				//点击跳转到学习日志
				BasicUtils.sendIntent(context,MyLogActivity.class);
				break;
			case 3:
				//点击跳转学习记录
				BasicUtils.sendIntent(context, MyRecordActivity.class);
				break;
			case 4:
				//点击跳转到学分
				BasicUtils.sendIntent(context,MyScoreCountActivity.class);
				break;
			case 5:
				//点击跳转到我的笔记
				BasicUtils.sendIntent(context,NotesMainActivity.class);
				break;
			
			}
		}else
		{
			// Offline taps show this toast and stay on the grid.
			ToastUtil.show(context, "网络不可用,请开启网络连接后重试!");
		}

	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing these references after destruction keeps the grid and adapter from being held
		// by this fragment.
		gridView = null;
		adapter = null;     
	}
}
