/*
 * Shows the big-data analysis hub as a grid whose titles come from the bigDataItem array and whose
 * icons come from bigDataItemImgID, bound through MainPageBaseAdapter. Tapping a cell hands its
 * position to Action. Action starts the matching analysis activity when the device reports a
 * network connection and shows a toast otherwise. The structure matches the other hub fragments;
 * only the resource arrays and target activities differ.
 */
package com.valroto.foxlearnm.view;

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
import com.valroto.foxlearnm.view.bigdate.BookTrendsActivity;
import com.valroto.foxlearnm.view.bigdate.DifficultyAnalysisActivity;
import com.valroto.foxlearnm.view.bigdate.HotCourseActivity;
import com.valroto.foxlearnm.view.bigdate.KnowledgeStructureActivity;
import com.valroto.foxlearnm.view.bigdate.KnowledgeTupuActivity;
import com.valroto.foxlearnm.view.bigdate.LearnMapActivity;
import com.valroto.foxlearnm.view.common.MainPageBaseAdapter;
import com.valroto.foxlearnm.view.utils.Utils;
import com.marshalchen.common.commonUtils.basicUtils.BasicUtils;
import com.marshalchen.common.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainBigDataFragment extends Fragment {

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
				container, false);
		// context is assigned after initView; the click listener only reads it later, by which
		// time it is set.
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
		// The number of entries comes from the title array; icons are looked up in the image array
		// at the same index.
		String[] testSort = getResources().getStringArray(R.array.bigDataItem);
		TypedArray t = getResources().obtainTypedArray(R.array.bigDataItemImgID);
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
		for (int i = 0, temp = testSort.length; i < temp; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// getResourceId returns the default 0 when that entry holds no resource.
			map.put("img", t.getResourceId(i, 0));
			map.put("title",testSort[i]);
			// Each map holds the icon id under img and the title under title for the adapter to
			// read.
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
			// Positions 0 to 5 follow the order of the bigDataItem array; any other position
			// matches no case, and the tap does nothing.
			switch(position)
			{
			case 0:
				//热点课程
				BasicUtils.sendIntent(context, HotCourseActivity.class);
				break;
			case 1:
				//知识点结构
				BasicUtils.sendIntent(context, KnowledgeStructureActivity.class);
				break;
			case 2:
				//试题难度分析
				BasicUtils.sendIntent(context, DifficultyAnalysisActivity.class);
				break;
			case 3:
				//知识图谱
				BasicUtils.sendIntent(context, KnowledgeTupuActivity.class);
				break;
			case 4:
				//学习者特征图谱
				BasicUtils.sendIntent(context, LearnMapActivity.class);
				break;
			case 5:
				//教育信息化发展趋势
				BasicUtils.sendIntent(context, BookTrendsActivity.class);
				break;
			}
		}
		else
		{
			// Shown instead of navigating, so no analysis screen is opened while offline.
			ToastUtil.show(context, "网络不可用,请开启网络连接后重试!");
		}

	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so the grid and adapter are not held after the fragment is destroyed.
		gridView = null;
		adapter = null;
	}

}
