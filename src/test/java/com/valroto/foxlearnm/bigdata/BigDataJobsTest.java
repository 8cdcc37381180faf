/*
 * Drives the app's big-data grid under Robolectric and checks each of its six jobs end to end.
 * Each test launches MainActivity, taps one grid cell and follows the started intent to the job's
 * screen. It waits with waitFor until the asynchronous replies have filled adapters, charts or web
 * views, then asserts on visible text and on private fields read by reflection. The static helpers
 * here (bigData, open, opened, field, find, table, series, draw, tap) are also used by
 * BigDataRulesTest. Server data is only changed while holding the server() lock, and freshClicks
 * resets the app's static click debounce before clicks that would otherwise be ignored.
 */
package com.valroto.foxlearnm.bigdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.marshalchen.common.ui.DropDownListView;
import com.marshalchen.common.uimodule.slider.SliderLayout;
import com.marshalchen.common.uimodule.slider.SliderTypes.TextSliderView;
import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.MainActivity;
import com.valroto.foxlearnm.view.bigdate.BaoDianDongTaiView;
import com.valroto.foxlearnm.view.bigdate.BookTrendsActivity;
import com.valroto.foxlearnm.view.bigdate.HotCourseActivity;
import com.valroto.foxlearnm.view.bigdate.HotCourseShowMoreActivity;
import com.valroto.foxlearnm.view.bigdate.KnowledgeStructureActivity;
import com.valroto.foxlearnm.view.bigdate.WebViewFullScreenActivity;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.DiffcultyChartView;
import com.valroto.foxlearnm.view.utils.LearnMapChart;
import com.valroto.foxlearnm.view.utils.Utils;
import com.valroto.foxlearnm.view.utils.media.DocumentSourceListActivity;
import com.valroto.foxlearnm.view.utils.media.MediaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xclcharts.chart.BarData;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The big-data jobs: MainActivity's big-data grid, cells 0–5, against the backend stand-in. */
public class BigDataJobsTest extends AppTestBase {

	/** Taps cell {@code cell} of the big-data grid of a freshly launched app. */
	static MainActivity bigData(int cell) {
		// Each call starts a fresh MainActivity. The big-data button is clicked before clickGrid
		// so that the grid is on screen when cell is tapped.
		MainActivity main = launch();
		main.findViewById(R.id.main_home_btn_bigData).performClick();
		clickGrid(main, cell);
		return main;
	}

	/**
	 * T comes from the caller's variable type. If the cell opens a different screen, the failure
	 * is a ClassCastException at the caller, not here.
	 */
	static <T extends Activity> T open(int cell) throws Exception {
		return next(bigData(cell));
	}

	/** The course screen that {@code from} opens through DownloadTheCourseListByCid. */
	static Intent opened(Activity from) throws InterruptedException {
		// Peeking first lets the wait end without using up the intent. getNextStartedActivity then
		// removes it, so the next call to opened sees the following start.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * A missing "mediaslist" bundle makes b null, so the check fails with a NullPointerException
	 * rather than an assertion message. cid and currentItem are compared as strings, e.g. "112"
	 * and "0".
	 */
	static void assertVideo(Intent i, String cid, String item) {
		assertEquals(MediaActivity.class.getName(), i.getComponent().getClassName());
		Bundle b = i.getBundleExtra("mediaslist");
		assertEquals(cid, b.getString("cid"));
		assertEquals(item, b.getString("currentItem"));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Only fields declared on the object's own runtime class are found, not inherited ones. Any
	 * reflective failure becomes an AssertionError. The returned value is cast unchecked, so a
	 * wrong T shows up as a ClassCastException where the result is used.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Depth-first, pre-order search that checks v itself first. It returns the first match in
	 * child order, or null when the subtree holds none.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static <T extends View> T find(Activity a, Class<T> type) {
		return find(a.getWindow().getDecorView(), type);
	}

	/** The app's debounce clock is static; a new user has not clicked yet. */
	static void freshClicks() throws Exception {
		// Passing null to setLong works because lastClickTime is static. Setting it to -1 makes
		// the next click count as a user's first.
		Field f = Utils.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(null, -1);
	}

	static HotCourseActivity hotCourses() throws Exception {
		// Both conditions are needed: the scroll view turns visible and the top list gets its
		// adapter only once the reply has arrived. freshClicks follows because the grid tap just
		// set the debounce clock.
		HotCourseActivity hot = open(0);
		waitFor(() -> hot.findViewById(R.id.hotcourse_scrollview).getVisibility() == View.VISIBLE
				&& ((ListView) hot.findViewById(R.id.top_panel_list)).getAdapter() != null);
		freshClicks();
		return hot;
	}

	/**
	 * Covers the whole hot-course screen: slider, top-five list, category grids, opening courses
	 * and the eight "more" buttons.
	 */
	@Test
	public void hotCoursesFillFromBigDataAndOpenCoursesAndMore() throws Exception {
		HotCourseActivity hot = hotCourses();
		assertEquals("热门课程", text(hot.getWindow().getDecorView(), R.id.activity_main_child_title));
		// slider and top list: the five most popular courses
		SliderLayout slider = hot.findViewById(R.id.slider);
		assertEquals(5, slider.getChildCount());
		assertEquals("企业文化导读", ((TextView) slider.getChildAt(0).findViewWithTag(TextSliderView.DESCRIPTION_TAG)).getText());
		ListView top = hot.findViewById(R.id.top_panel_list);
		assertEquals(5, top.getAdapter().getCount());
		// Row 1 is the second most popular course, so its rank text is "Top2". Its hit count, 612,
		// is the same one the show-more list gives that course.
		View row = top.getAdapter().getView(1, null, top);
		assertEquals("Top2 高效沟通技巧 612", text(row, R.id.top_rowNum) + " " + text(row, R.id.top_course_name) + " "
				+ text(row, R.id.top_hit_count));
		// eight category grids, at most four courses each
		assertEquals("[4, 2, 2, 2, 1, 2, 2, 2]", gridCounts(hot));
		// The grid counts asserted just above come from gridCounts, in the order of its id array.
		// Cell 1 here is the second course of the major category grid.
		GridView major = hot.findViewById(R.id.hot_major_course_content);
		View cell = major.getAdapter().getView(1, null, major);
		assertEquals("SMT生产工艺 人气：342", text(cell, R.id.hotcourse_adapter_textview) + " "
				+ text(cell, R.id.hotcourse_adapter_textview2));

		// a course opens its resources: video player, or the document list for a pdf course
		slider.getChildAt(0).performClick();
		// Opening a course goes through a network reply, so opened waits for the start. Slider
		// child 0 carries course 112, which opens at item "0".
		assertVideo(opened(hot), "112", "0");
		// Position and id 1 pick the second top-list row, the same course as "Top2", and it opens
		// as cid 104.
		top.performItemClick(null, 1, 1);
		assertVideo(opened(hot), "104", "0");
		major.performItemClick(null, 1, 1);
		assertEquals(DocumentSourceListActivity.class.getName(), opened(hot).getComponent().getClassName());

		int[] more = { R.id.hot_tech_more, R.id.hot_nama_more, R.id.hot_major_more, R.id.hot_common_more,
				R.id.hot_edu_more, R.id.hot_auth_more, R.id.hot_ency_more, R.id.hot_lands_more };
		// Each pass resets the debounce, since the eight clicks come within moments of each other.
		// The button at index i opens the show-more screen with id i+1, so ids run from 1 to 8 in
		// array order.
		for (int i = 0; i < 8; i++) {
			freshClicks();
			hot.findViewById(more[i]).performClick();
			Intent shown = shadowOf(hot).getNextStartedActivity();
			assertEquals(HotCourseShowMoreActivity.class.getName(), shown.getComponent().getClassName());
			assertEquals(i + 1, shown.getIntExtra("id", 0));
		}
	}

	/** The number of courses in each of the eight category grids. */
	static String gridCounts(HotCourseActivity hot) {
		// The grid ids follow the same category order as the "more" buttons, so index i here
		// matches show-more id i+1. The result reads like "[4, 2, 2, 2, 1, 2, 2, 2]".
		int[] grids = { R.id.hot_tech_course_content, R.id.hot_mama_course_content, R.id.hot_major_course_content,
				R.id.hot_common_course_content, R.id.hot_edu_course_content, R.id.hot_auth_course_content,
				R.id.hot_Ency_course_content, R.id.hot_lands_course_content };
		int[] counts = new int[8];
		for (int i = 0; i < 8; i++) {
			counts[i] = ((GridView) hot.findViewById(grids[i])).getAdapter().getCount();
		}
		return Arrays.toString(counts);
	}

	/**
	 * Pages of five: 5, then 10, then 12. The third page holds only two rows, which is fewer than
	 * five, so "more" hides.
	 */
	@Test
	public void moreCoursesPageByFiveAndStopAfterTheLastPage() throws Exception {
		HotCourseActivity hot = hotCourses();
		hot.findViewById(R.id.hot_tech_more).performClick();
		HotCourseShowMoreActivity more = next(hot);
		assertEquals("通用技能", text(more.getWindow().getDecorView(), R.id.activity_main_child_title));
		DropDownListView list = more.findViewById(R.id.hotcourse_showmore_listview);
		waitFor(() -> list.getAdapter() != null);
		// The list wraps its rows with a header and a footer. The wrapped adapter counts only
		// course rows, so rows.getCount() excludes both.
		HeaderViewListAdapter outer = (HeaderViewListAdapter) list.getAdapter();
		Adapter rows = outer.getWrappedAdapter();
		assertEquals(5, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("高效沟通技巧 讲师:陈静 人气：612", text(first, R.id.hotcourse_list_item_name) + " "
				+ text(first, R.id.hotcourse_list_item_teacherName) + " " + text(first, R.id.hotcourse_list_item_hitcount));

		// the footer "more" appends the next page; after the last (short) page it turns off
		View moreButton = ((ViewGroup) outer.getView(outer.getCount() - 1, null, list)).getChildAt(0);
		moreButton.performClick();
		waitFor(() -> rows.getCount() == 10);
		assertEquals(View.VISIBLE, moreButton.getVisibility());
		moreButton.performClick();
		waitFor(() -> rows.getCount() == 12);
		assertEquals(View.GONE, moreButton.getVisibility());

		// pulling down reloads page 1 in place of the list, and "more" pages again
		outer.getView(0, null, list).performClick();
		waitFor(() -> rows.getCount() == 5);
		assertEquals(View.VISIBLE, moreButton.getVisibility());

		// Position 2 is in the ListView's own numbering, which includes the header row.
		list.performItemClick(null, 2, 2);
		assertVideo(opened(more), "101", "0");
		// The name view inside a row has its own click handling. Row 0's course opens as cid 104.
		rows.getView(0, null, list).findViewById(R.id.hotcourse_list_item_name).performClick();
		assertVideo(opened(more), "104", "0");
	}

	@Test
	public void knowledgeStructurePageAtSizeScaleAndPosition() throws Exception {
		KnowledgeStructureActivity ks = open(1);
		ListView charts = ks.findViewById(R.id.big_frame_listview);
		waitFor(() -> charts.getAdapter() != null);
		assertEquals(5, charts.getAdapter().getCount());
		assertEquals("IE知识结构", charts.getAdapter().getItem(2));
		// Integer division shapes the URL: for a 480×800 screen, width=480*3/4=360 and
		// height=800*4/5=640. The same values must appear in the canvas tag below.
		int w = CommonApplication.SCREENWIDTH, h = CommonApplication.SCREENHEIGHT;
		String page = UrlConst.knowledgeStructureUrl + "?width=" + w * 3 / 4 + "&height=" + h * 4 / 5 + "&scale=25&position=";
		assertEquals(page + "0", shadowOf(find(ks, WebView.class)).getLastLoadedUrl());

		// idle runs the main-thread work queued by the click, so the web view has loaded position
		// 2 before it is read.
		charts.performItemClick(null, 2, 2);
		idle();
		WebView web = find(ks, WebView.class);
		assertEquals(page + "2", shadowOf(web).getLastLoadedUrl());
		// the stand-in's page carries that chart's data
		String html;
		// The page is fetched straight from the server to check the chart data it embeds,
		// independently of the WebView.
		try (InputStream in = new URL(page + "2").openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(html.contains("<canvas id=\"c\" width=\"" + w * 3 / 4 + "\" height=\"" + h * 4 / 5 + "\">"));
		assertTrue(html.contains("\"title\":\"IE知识知识结构\"") && html.contains("\"线平衡\"") && html.contains("S=25;"));

		// a load error shows refresh_web.html; its button calls myObj.refresh on the JavaBridge thread
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net", page + "2");
		assertEquals("file:///android_asset/refresh_web.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("[]", refreshFromBridge(web));
		assertEquals("正在刷新…", ShadowToast.getTextOfLatestToast());
		assertEquals(page + "2", shadowOf(web).getLastLoadedUrl());

		// The full-screen view asks for half the screen size and scale 35 but keeps the chart
		// position, 2.
		ks.findViewById(R.id.webview_chart_full_screen).performClick();
		WebViewFullScreenActivity full = next(ks);
		assertEquals(UrlConst.knowledgeStructureUrl + "?width=" + w / 2 + "&height=" + h / 2 + "&scale=35&position=2",
				shadowOf(find(full, WebView.class)).getLastLoadedUrl());
	}

	/** Calls myObj.refresh("正在刷新…") of {@code web} as its page does, on a JavaBridge thread; returns what it threw. */
	static String refreshFromBridge(WebView web) throws Exception {
		// The interface object is found under the name the page uses, "myObj". refresh is invoked
		// reflectively on a separate thread, as a page's JavaScript call would be. Anything it
		// throws reaches the uncaught handler and is collected. join waits for that thread, idle
		// then runs the work it posted to the main looper, and "[]" means nothing was thrown.
		Object myObj = shadowOf(web).getJavascriptInterface("myObj");
		Thread bridge = new Thread(() -> {
			try {
				java.lang.reflect.Method refresh = myObj.getClass().getMethod("refresh", String.class);
				refresh.setAccessible(true);
				refresh.invoke(myObj, "正在刷新…");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		List<Throwable> failed = new ArrayList<>();
		bridge.setUncaughtExceptionHandler((t, e) -> failed.add(e));
		bridge.start();
		bridge.join();
		idle();
		return failed.toString();
	}

	@Test
	public void difficultyRatiosOfTheChosenCourse() throws Exception {
		Activity a = open(2);
		ViewGroup frame = a.findViewById(R.id.extra_learn_main_mfragment);
		waitFor(() -> frame.getChildCount() > 0);
		ListView courses = a.findViewById(R.id.extra_learn_main_listview);
		assertEquals(4, courses.getAdapter().getCount());
		// 101: mine 12000 / 31000 ms, everyone's mean 13500 / 21000 ms, 10000 ms each; capped at 3
		assertEquals("[个人分析=[1.2, 3.0], 整体分析=[1.35, 2.1]]", series(frame.getChildAt(0)));
		assertEquals("[第一讲 Excel数据处理概述, 第二讲 Excel数据处理实务]", field(frame.getChildAt(0), "chartLabels").toString());

		// Changing course puts a new chart view into the frame. Keeping the old one lets the wait
		// tell when that has happened.
		View old = frame.getChildAt(0);
		courses.performItemClick(null, 2, 2);
		waitFor(() -> frame.getChildAt(0) != old);
		// 108: mine 18000 / 26000, mean (18000+8000)/2 and 26000
		assertEquals("[个人分析=[1.8, 2.6], 整体分析=[1.3, 2.6]]", series(frame.getChildAt(0)));
	}

	/** The bar series of a DiffcultyChartView as "key=[values]", values rounded as floats. */
	static String series(View chart) throws Exception {
		// The Double values are narrowed to float so they print briefly, e.g. 1.35 rather than a
		// long double expansion.
		assertTrue(chart instanceof DiffcultyChartView);
		List<String> out = new ArrayList<>();
		for (BarData d : BigDataJobsTest.<List<BarData>>field(chart, "chartData")) {
			List<Float> v = new ArrayList<>();
			for (Double x : d.getDataSet()) {
				v.add(x.floatValue());
			}
			out.add(d.getKey() + "=" + v);
		}
		return out.toString();
	}

	@Test
	public void knowledgeMapTableWithColourCells() throws Exception {
		// The table view exists only after the knowledge-map reply has been drawn.
		Activity a = open(3);
		waitFor(() -> a.findViewById(R.id.extra_Knowledge_tupu_table_content) != null);
		assertEquals("Excel数据处理", text(a.getWindow().getDecorView(), R.id.extra_knowledge_tupu_cName));
		assertEquals("[序号|知识点|观看进度|练习成绩|掌握程度]", table(a, R.id.extra_Knowledge_tupu_tableTag_content));
		assertEquals("[1|第一讲 Excel数据处理概述|p|p|p, 2|第二讲 Excel数据处理实务|p|c|c]",
				table(a, R.id.extra_Knowledge_tupu_table_content));
		ListView courses = a.findViewById(R.id.extra_learn_main_listview);
		// Position 1 selects the PPT course, and the wait ends when its name replaces the previous
		// one.
		courses.performItemClick(null, 1, 1);
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.extra_knowledge_tupu_cName).equals("PPT演示设计"));
		assertEquals("[1|第一讲 PPT演示设计概述|c|n|c, 2|第二讲 PPT演示设计实务|c|n|c]",
				table(a, R.id.extra_Knowledge_tupu_table_content));
		courses.performItemClick(null, 2, 2);
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.extra_knowledge_tupu_cName).equals("基层班组管理"));
		assertEquals("[1|第一讲 基层班组管理概述|p|h|h, 2|第二讲 基层班组管理实务|p|p|p]",
				table(a, R.id.extra_Knowledge_tupu_table_content));
	}

	/** Rows of a table; a blank cell shows as the letter of its colour (p, c, n, h). */
	static String table(Activity a, int id) {
		// Only cells with empty text are coded. Index k of colours maps to letter k of "pcnh";
		// e.g. an empty cell on blue_for_tupu gives k=1, "c". The loop stops at the first match,
		// and an unmatched colour leaves the cell blank. A background that is not a ColorDrawable
		// throws ClassCastException.
		int[] colours = { R.color.soil_red, R.color.blue_for_tupu, R.color.red_for_tupu, R.color.green_for_tupu };
		List<String> rows = new ArrayList<>();
		TableLayout t = a.findViewById(id);
		for (int r = 0; r < t.getChildCount(); r++) {
			TableRow row = (TableRow) t.getChildAt(r);
			StringBuilder sb = new StringBuilder();
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView cell = (TextView) row.getChildAt(c);
				String s = cell.getText().toString();
				int bg = ((ColorDrawable) cell.getBackground()).getColor();
				for (int k = 0; k < 4 && s.isEmpty(); k++) {
					s = bg == a.getResources().getColor(colours[k]) ? "pcnh".substring(k, k + 1) : "";
				}
				sb.append(c > 0 ? "|" : "").append(s);
			}
			rows.add(sb.toString());
		}
		return rows.toString();
	}

	@Test
	public void learnerMapLinesAndSecondTapOpensTheMedia() throws Exception {
		// The lock keeps the change from racing the server's request handling. The score of user
		// F0000001 for media 1011 of course 101 is removed.
		synchronized (server()) { // no score of mine for the first lecture of course 101
			Map<String, Map<String, Map<String, Double>>> scores = field(field(server(), "data"), "learnMap");
			scores.get("F0000001").get("101").remove("1011");
		}
		Activity a = open(4);
		waitFor(() -> a.findViewById(R.id.extra_learn_map_Lineview) != null);
		ListView courses = a.findViewById(R.id.extra_learn_main_listview);
		assertEquals(3, courses.getAdapter().getCount());
		LearnMapChart chart = a.findViewById(R.id.extra_learn_map_Lineview);
		// The point coordinates are read after a draw at a fixed 600×400 size.
		draw(chart);
		// course 101: mine 0 / 0.65, everyone's 0.70 / 0.75
		float[] mine = field(chart, "yValues"), avg = field(chart, "avgYValues");
		float base = field(chart, "baseline"), top = field(chart, "plotTop");
		// The missing score is plotted at the baseline. 0.65 sits 65% of the plot height above the
		// baseline, and the average 0.75 sits 75% above it.
		assertEquals(base, mine[0], 0.01);
		assertEquals(base - (base - top) * 0.65f, mine[1], 0.01);
		assertEquals(base - (base - top) * 0.75f, avg[1], 0.01);

		// The second point's x is one step right of plotLeft. The first tap only selects it, with
		// no dialog shown; the second tap opens lecture index "1" of course 101.
		float left = field(chart, "plotLeft"), step = field(chart, "xdingchang"), x = left + step;
		tap(chart, x, avg[1]);
		draw(chart);
		assertNull(ShadowDialog.getLatestDialog());
		tap(chart, x, avg[1]);
		assertVideo(opened(a), "101", "1");
	}

	/**
	 * Exact measure specs and a layout at 600×400 give the view a real size before onDraw runs on
	 * a bitmap canvas.
	 */
	static void draw(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 600, 400);
		v.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * A down and an up at the same point, 10 ms apart, form one tap.
	 */
	static void tap(View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void bookPopularityFollowsTheStandInsOnlineCounts() throws Exception {
		// BookTrendsActivity is rebuilt from the started intent, and setup takes it through
		// create, start and resume.
		Intent intent = shadowOf(bigData(5)).getNextStartedActivity();
		ActivityController<BookTrendsActivity> c = Robolectric.buildActivity(BookTrendsActivity.class, intent).setup();
		BookTrendsActivity a = c.get();
		waitFor(() -> find(a, BaoDianDongTaiView.class) != null);
		ListView types = a.findViewById(R.id.big_frame_listview);
		assertEquals("电子商务,线组长培训,IE知识,人因工程,课级主管培训", String.join(",", (String[]) field(types.getAdapter(), "myData")));
		BaoDianDongTaiView chart = find(a, BaoDianDongTaiView.class);
		assertEquals("[126.0, 98.0, 64.0, 45.0, 37.0]", Arrays.toString((float[]) field(chart, "renqiArr")));
		assertEquals("1173", chart.total);

		// the screen is left and shown again; the stand-in's count changes: the next poll (every 8 s) shows it
		c.pause().resume();
		synchronized (server()) {
			List<?> bookTypes = field(field(server(), "data"), "bookTypes");
			List<Object[]> online = field(bookTypes.get(0), "online");
			online.get(0)[1] = 150;
		}
		// Raising the first count from 126 to 150 adds 24, so the total goes from 1173 to 1197.
		// allRen becomes 150+98+64+45+37 = 394.
		waitFor(() -> "1197".equals(chart.total) && BigDataJobsTest.<float[]>field(chart, "renqiArr")[0] > 149.99f);
		assertEquals(394, (int) field(chart, "allRen"));

		// another type
		types.performItemClick(null, 2, 3);
		idle();
		waitFor(() -> find(a, BaoDianDongTaiView.class) != null && find(a, BaoDianDongTaiView.class) != chart);
		assertEquals(3, find(a, BaoDianDongTaiView.class).typeId);
		assertEquals("[73.0, 66.0, 52.0, 39.0, 28.0]",
				Arrays.toString((float[]) field(find(a, BaoDianDongTaiView.class), "renqiArr")));
		// Ends the activity's lifecycle so it does not outlive the test.
		c.pause().stop().destroy();
	}
}
