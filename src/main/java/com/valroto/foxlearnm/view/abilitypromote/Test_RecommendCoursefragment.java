/*
 * Shows one category's recommended courses in a grid. onCreateView inflates the layout, finds the
 * grid and reads the course list the hosting activity put in its arguments under "data". It then
 * wraps that list in ReccommendChildBaseAdapter. setListViewHeightBasedOnChildren can resize the
 * grid to fit every row, counting five items per row.
 */
package com.valroto.foxlearnm.view.abilitypromote;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.common.ReccommendChildBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class Test_RecommendCoursefragment extends Fragment {

	private View parentView;
	private GridView course;
	private ArrayList<String[]> data = null;
	private ReccommendChildBaseAdapter adapter;
	LinearLayout layout;

	@Override
	public void onDestroy() {
		super.onDestroy();
		course = null;
		adapter = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(
				R.layout.ability_test_reccommend_child_fragment, container,
				false);
		initViews();
		// Arguments must be set before the fragment is shown; Test_RecommendCourseActivity does
		// this in setFragmentDate.
		data = (ArrayList<String[]>) getArguments().getSerializable("data");
		setAtapter(course, data);
		return parentView;
	}

	/*
	 * 初始化
	 */
	private void initViews() {

		course = (GridView) parentView
				.findViewById(R.id.test_reccommend_child_gridview);
	}

	private void setAtapter(GridView gridView, List<String[]> courses) {
		adapter = new ReccommendChildBaseAdapter(getActivity(),
                (ArrayList<String[]>) courses);
		gridView.setAdapter(adapter);
	}

	/**
	 * 重新计算gridview的显示高度
	 * 
	 * @param gridView
	 */
	public void setListViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int buffer = 0;
		int totalHeight = 0;
		// Only the first item is measured, and its height stands for every row. measure(0, 0)
		// passes UNSPECIFIED specs, so the item takes its natural size.
		View listItem = listAdapter.getView(0, null, gridView);
		listItem.measure(0, 0);
		int count = listAdapter.getCount();
		// The row count is the item count divided by 5, rounded up. 12 items give 12/5+1 = 3 rows
		// and 10 items give exactly 2. With an item height of 100 px, these set heights of 300 and
		// 200.
		if (count % 5 == 0) {
			count = count / 5;
			totalHeight = (listItem.getMeasuredHeight()) * count;
		} else {
			count = count / 5 + 1;
			totalHeight = (listItem.getMeasuredHeight()) * count;
		}

		System.out.println("totalHeight" + totalHeight);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + buffer;
		gridView.setLayoutParams(params);
	}

}
