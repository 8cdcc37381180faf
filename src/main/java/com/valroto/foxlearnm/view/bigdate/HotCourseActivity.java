/*
 * Shows a slider, a top list and eight course grids, filled by two separate requests. onCreate
 * binds the views, starts the slider request through HotCourseHttpUtils, creates the main-thread
 * handler in init and only then starts the grid request in getData. The getData worker thread
 * stores its response in hotResult and signals the handler; on code 1 the handler builds the grids
 * through getList, which picks each grid's list by its numeric key prefix, and then reveals the
 * scroll view. Clicks on grid items, slides or top-list rows build a DownloadTheCourseListByCid
 * from the item's course_id, and eight TextViews open HotCourseShowMoreActivity with a category
 * number.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.common.TopPanelAdapter;
import com.valroto.foxlearnm.view.dao.DownloadTheCourseListByCid;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.Utils;
import com.marshalchen.common.uimodule.slider.Animations.DescriptionAnimation;
import com.marshalchen.common.uimodule.slider.Indicators.PagerIndicator;
import com.marshalchen.common.uimodule.slider.SliderLayout;
import com.marshalchen.common.uimodule.slider.SliderTypes.BaseSliderView;
import com.marshalchen.common.uimodule.slider.SliderTypes.TextSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xclcharts.common.DensityUtil;

public class HotCourseActivity extends MyActivity implements
		BaseSliderView.OnSliderClickListener {

	@InjectView(R.id.activity_main_child_back_btn)
	ImageView mainmBackBtn;
	@InjectView(R.id.activity_main_child_title)
	TextView maintitle;
	Handler handler = null;
	/**
	 * Written by the getData worker thread and read on the main thread only after the handler gets
	 * code 1. It stays null until then, and getList requires it to be non-null.
	 */
	Map<String, List<Map<String, String>>> hotResult = null;
	Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rebuild_hot_frame);
		// Must come after setContentView, because the bindings look up ids in the content view and
		// the lines below use maintitle, listView, scrollView and reference.
		ButterKnife.inject(this);
		// 设置主标题
		maintitle.setText("热门课程");
		maintitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		// 热门课程
		listView.setParentScrollView(scrollView);
		ViewGroup.LayoutParams params = reference.getLayoutParams();
		// Sets the height of reference to a third of the screen height, e.g. 1920 px gives 640 px,
		// by editing the existing params object in place.
		params.height = CommonApplication.SCREENHEIGHT / 3;
		setClickEvent();
		loadSliderData();
		// init must run before getData, because the worker thread drops its messages while handler
		// is still null.
		init();
		getData();
		setOnclikListener();

	}

	/**
	 * Each TextView gets a 1-based number in array order, which follows the grid order in
	 * setGradeViewAdapter. hotMajorMore is third and gets 3, the same category as grid index 2,
	 * whose list getList takes from the key with prefix "3".
	 */
	private void setOnclikListener() {
		TextView[] textViews = { hotTechMore, hotNamaMore, hotMajorMore,
				hotCommonMore, hotEduMore, hotAuthMore, hotEncyMore,
				hotLandsMore };
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setOnClickListener(new MyOnclicklistener(i + 1));
		}
	}

	class MyOnclicklistener implements View.OnClickListener {
		private int id = 0;

		public MyOnclicklistener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View view) {
			// 防止多次点击
			if (Utils.isFastDoubleClick()) {
				return;
			}
			Intent intent = new Intent(HotCourseActivity.this,
					HotCourseShowMoreActivity.class);
			// 判断是那个分类
			intent.putExtra("id", id);
			startActivity(intent);
		}

	}

	private void init() {
		context = this;
		// Created on the thread running onCreate, so messages from the worker thread are handled
		// on the main thread, where views may be changed.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// 1 means hotResult is filled and CONN_ERROR means the request threw. Any other code,
				// such as NO_DATA_FLAG for a null result, is ignored and the progress view stays.
				if (msg.what == 1) {
					setGradeViewAdapter();
					progress.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				} else if (msg.what == Const.CONN_ERROR) {
					Toast.makeText(context,
							context.getString(R.string.server_conn_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * 获取分类后的课程信息
	 */
	private void getData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("dataType", "HotCourseSort");
				try {
					// If this throws, hotResult is not assigned and the worker sends only
					// CONN_ERROR before returning, so neither 1 nor NO_DATA_FLAG follows.
					hotResult = new TableTools().getMapListTMap(
							UrlConst.bigDataUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.CONN_ERROR);
					return;
				} finally {
					map.clear();
				}
				if (hotResult != null) {
					mySendMessage(1);
				}
				if (hotResult == null) {
					mySendMessage(Const.NO_DATA_FLAG);
				}
			}

			private void mySendMessage(int what) {
				Message msg = new Message();
				msg.what = what;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Keys look like "<n>_...", and grid index i matches prefix i + 1, so i = 0 takes the "1_..."
	 * entry. Returns an empty list when no key matches. If several keys match, the one iterated
	 * last wins.
	 */
	private List<Map<String, String>> getList(int i) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Set<String> set = hotResult.keySet();
		for (String key : set) {
			// split keeps the part before the first underscore. So "12_x" yields "12", which does
			// not match i = 0 because equals compares the whole prefix. A key with no underscore,
			// such as "3", is compared whole and matches i = 2.
			if (key.split("_")[0]
					.equals(String.valueOf(i + 1))) {
				list = hotResult.get(key);
			}
		}
		return list;
	}

	/**
	 * 设置gridview的Height
	 * 
	 * @param gridview
	 */
	private void setListViewHeightBasedOnChildren(GridView gridview) {

		Adapter adapter = gridview.getAdapter();
		if (adapter == null || adapter.getCount() == 0) { // 空分类: 没有第一项可量
			return;
		}

		int buffer = 0;
		// Only the first item is measured, so the height assumes every cell is as tall as item 0.
		// measure(0, 0) passes UNSPECIFIED specs, so the item takes its natural size.
		View listItem = adapter.getView(0, null, gridview);
		if (listItem != null) {
			listItem.measure(0, 0);
			int lenth = adapter.getCount();// 得到GridView item的总个数
			int countHeight = 0;
			// Rows are the item count divided by 4 and rounded up, since a row holds 4 cells: 10
			// items give 2 full rows plus 1, so 3 rows.
			if (lenth % 4 == 0) {
				countHeight = lenth / 4;// 每行4个，计算行数
			} else {
				countHeight = lenth / 4 + 1;
			}

			// 总高度
			int totalHeight = listItem.getMeasuredHeight() * countHeight;

			// 获得GridView的布局属性
			ViewGroup.LayoutParams params = gridview.getLayoutParams();
			for (int i = 0; i < countHeight; i++) {
				// Adds 15 dp, converted to pixels, for each row. For example, 3 rows of a 200 px
				// item at density 2 (15 dp = 30 px) give 600 + 90 = 690 px.
				buffer += DensityUtil.dip2px(this, 15f);
			}

			// 重新设置gridview的高度
			params.height = totalHeight + buffer;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			gridview.setLayoutParams(params);
		}
	}

	private void loadMediaByCId(int parentId, int position) {

		List<Map<String, String>> list = getList(parentId);
		// parentId is the 0-based grid index, and getList adds the 1 itself. position indexes the
		// same list the grid's adapter was built from. course_id must parse as an int, or
		// NumberFormatException is thrown.
		int cid = Integer.parseInt(list.get(position).get("course_id"));
		DownloadTheCourseListByCid download = new DownloadTheCourseListByCid(
				cid, context, null);
	}

	private class MyOnItemClick implements AdapterView.OnItemClickListener {
		private int parentId = 0;

		public MyOnItemClick(int i) {
			parentId = i;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			loadMediaByCId(parentId, position);
			System.out.println("parenid=" + parentId + "arg2=" + position);
		}

	}

	/**
	 * 格式化分类
	 */
	private void setGradeViewAdapter() {
		GridView[] garGridViews = { hotTechCourseContent,
				hotMamaCourseContent, hotMajorCourseContent,
				hotCommonCourseContent, hotEduCourseContent,
				hotAuthCourseContent, hotEncyCourseContent,
				hotLandsCourseContent };
		// The adapter is set before the height is computed, because
		// setListViewHeightBasedOnChildren reads the count and the first item from it. A grid with
		// no matching key gets an empty list and keeps its layout height.
		for (int i = 0; i < garGridViews.length; i++) {
			garGridViews[i].setAdapter(new HotCourseGridViewAdapter(this,
					getList(i)));
			setListViewHeightBasedOnChildren(garGridViews[i]);
			garGridViews[i].setOnItemClickListener(new MyOnItemClick(i));
		}

	}

	class HotCourseGridViewAdapter extends BaseAdapter {
		private List<Map<String, String>> list = null;
		private Map<String, String> map = null;
		private LayoutInflater inflater = null;
		private Context context;

		public HotCourseGridViewAdapter(Context context,
				List<Map<String, String>> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public final class GridViewItem {
			ImageView imgView;
			TextView renqi;
			TextView courseName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			GridViewItem gridviewItem = null;
			// A new cell inflates the layout once and caches its three child views in a
			// GridViewItem tag. A recycled convertView reuses that tag instead of looking the
			// views up again.
			if (convertView == null) {
				// 获取list—item布局文件的视图
				convertView = inflater
						.inflate(
								R.layout.bigdata_hotcourse_eightsort_adapter,
								null);
				gridviewItem = new GridViewItem();
				// 获取控件对象
				gridviewItem.imgView = (ImageView) convertView
						.findViewById(R.id.hotcourse_roundimg);
				gridviewItem.courseName = (TextView) convertView
						.findViewById(R.id.hotcourse_adapter_textview);
				gridviewItem.renqi = (TextView) convertView
						.findViewById(R.id.hotcourse_adapter_textview2);
				convertView.setTag(gridviewItem);
			} else {
				gridviewItem = (GridViewItem) convertView.getTag();
			}

			map = list.get(position);
			// Grid cells load the picName image with the "_S.jpg" suffix, while the slider uses
			// "_B.jpg" for the same picName.
			ImageLoader
					.getInstance()
					.displayImage(
							UrlConst.ieduImgUrl + map.get("picName")
									+ "_S.jpg",
							gridviewItem.imgView);
			gridviewItem.courseName.setText(map.get("course_name"));
			gridviewItem.renqi.setText("人气："
					+ map.get("hit_count"));

			// 调整大小
			ViewGroup.LayoutParams params = gridviewItem.imgView
					.getLayoutParams();
			// Sets the image size on every call, recycled cells included: on a 1080 by 1920 screen
			// the image is 320 px tall and 120 px wide.
			params.height = CommonApplication.SCREENHEIGHT / 6;
			params.width = CommonApplication.SCREENWIDTH / 9;
			gridviewItem.imgView.setLayoutParams(params);
			return convertView;
		}

	}

	@InjectView(R.id.slider)
	SliderLayout slider;

	private void setSliderData(final List<Map<String, String>> result) {
		for (int i = 0; i < result.size(); i++) {
			TextSliderView textSliderView = new TextSliderView(this);
			textSliderView
					.description(result.get(i).get("course_name"))
					.image(UrlConst.ieduImgUrl
							+ result.get(i).get("picName")
							+ "_B.jpg")
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);
			// The course_id is kept in the slide's bundle under "extra" so that onSliderClick can
			// read it back from the clicked slide.
			textSliderView.getBundle().putString("extra",
					result.get(i).get("course_id"));
			slider.addSlider(textSliderView);
		}
		slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		slider.setCustomAnimation(new DescriptionAnimation());
		slider.setDuration(4000);

	}

	@InjectView(R.id.top_panel_list)
	InnerListView listView;

	private void setTopPanel(final List<Map<String, String>> result) {
		TopPanelAdapter adapter = new TopPanelAdapter(this, result);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used as an index into result, the list passed to TopPanelAdapter;
				// its course_id must parse as an int.
				DownloadTheCourseListByCid download = new DownloadTheCourseListByCid(
						Integer.parseInt(result.get(position).get(
								"course_id")), HotCourseActivity.this,
						null);
			}
		});
	}

	private void loadSliderData() {
		// The callback runs on the Looper of the thread that first created the HotCourseHttpUtils
		// instance, which is the main thread when that happens here, so setSliderData and
		// setTopPanel can change views. One list feeds both the slider and the top panel.
		HotCourseHttpUtils.getInstance().loadSliderSource(
				new HotCourseHttpUtils.SliderSourceCallBack() {

					@Override
					public void onSucceed(
							List<Map<String, String>> sliderSourceResult) {
						setSliderData(sliderSourceResult);
						setTopPanel(sliderSourceResult);
						System.out.println(sliderSourceResult);
					}

					@Override
					public void onError() {

					}
				});
	}

	/**
	 * 各个控件的监听事件
	 */
	private void setClickEvent() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, yet false is returned for every key, back included, so the
		// event is not reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	public void goBack(View v) {
		finish();
	}

	@InjectView(R.id.hotcourse_scrollview)
	ScrollView scrollView;
	@InjectView(R.id.hot_auth_course_content)
	GridView hotAuthCourseContent;
	@InjectView(R.id.hot_common_course_content)
	GridView hotCommonCourseContent;
	@InjectView(R.id.hot_major_course_content)
	GridView hotMajorCourseContent;
	@InjectView(R.id.hot_mama_course_content)
	GridView hotMamaCourseContent;
	@InjectView(R.id.hot_edu_course_content)
	GridView hotEduCourseContent;
	@InjectView(R.id.hot_lands_course_content)
	GridView hotLandsCourseContent;
	@InjectView(R.id.hot_Ency_course_content)
	GridView hotEncyCourseContent;
	@InjectView(R.id.hot_tech_course_content)
	GridView hotTechCourseContent;
	@InjectView(R.id.hot_auth_more)
	TextView hotAuthMore;
	@InjectView(R.id.hot_common_more)
	TextView hotCommonMore;
	@InjectView(R.id.hot_edu_more)
	TextView hotEduMore;
	@InjectView(R.id.hot_major_more)
	TextView hotMajorMore;
	@InjectView(R.id.hot_lands_more)
	TextView hotLandsMore;
	@InjectView(R.id.hot_nama_more)
	TextView hotNamaMore;
	@InjectView(R.id.hot_ency_more)
	TextView hotEncyMore;
	@InjectView(R.id.hot_tech_more)
	TextView hotTechMore;
	@InjectView(R.id.custom_indicator)
	PagerIndicator customIndicator;

	@InjectView(R.id.my_hot_showProccessBar)
	LinearLayout progress;
	@InjectView(R.id.custom_indicator2)
	PagerIndicator customIndicator2;
	@InjectView(R.id.reference)
	LinearLayout reference;
	@InjectView(R.id.topPanel_content)
	LinearLayout tpcontent;

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Reads the course_id that setSliderData stored under "extra". A slide without it, or with
		// a non-numeric value, makes parseInt throw NumberFormatException.
		DownloadTheCourseListByCid download = new DownloadTheCourseListByCid(
				Integer.parseInt(slider.getBundle().getString("extra")),
				HotCourseActivity.this, null);
	}

}
