/*
 * Checks the computations and edge cases behind the big-data screens, reusing BigDataJobsTest's
 * helpers through static imports. Some tests check results the code works out from server replies:
 * rounding, capped difficulty ratios, tooltip times, axis bounds and which taps open a course.
 * Others change or hold back the server's data under the server() lock to produce late, missing or
 * failed replies. They then check how screens, fragments and web views behave across lifecycle
 * changes, retries and page reloads.
 */
package com.valroto.foxlearnm.bigdata;

import static com.valroto.foxlearnm.bigdata.BigDataJobsTest.draw;
import static com.valroto.foxlearnm.bigdata.BigDataJobsTest.field;
import static com.valroto.foxlearnm.bigdata.BigDataJobsTest.hotCourses;
import static com.valroto.foxlearnm.bigdata.BigDataJobsTest.open;
import static com.valroto.foxlearnm.bigdata.BigDataJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.marshalchen.common.ui.DropDownListView;
import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.bigdate.BaoDianDongTaiView;
import com.valroto.foxlearnm.view.bigdate.BookTrendsActivity;
import com.valroto.foxlearnm.view.bigdate.HotCourseShowMoreActivity;
import com.valroto.foxlearnm.view.bigdate.KnowledgeStructureActivity;
import com.valroto.foxlearnm.view.bigdate.LearnMapActivity;
import com.valroto.foxlearnm.view.bigdate.WebViewFullScreenActivity;
import com.valroto.foxlearnm.view.common.MathHelper;
import com.valroto.foxlearnm.view.dao.utils.HttpToolRun;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.DiffcultyChartView;
import com.valroto.foxlearnm.view.utils.LearnMapChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xclcharts.event.click.BarPosition;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** The rules the big-data jobs rest on: ratios, chart data and taps computed from the stand-in's replies, late replies, failed pages. */
public class BigDataRulesTest extends AppTestBase {

	/**
	 * Half-up rounding: 1/8 = 0.125 gives 0.13, 2/3 gives 0.67, and 5/2 = 2.5 with zero decimals
	 * gives 3.
	 */
	@Test
	public void mathHelperRoundsHalfUpToTheGivenDecimals() {
		MathHelper m = MathHelper.getInstance();
		assertEquals(0.13f, m.div(1, 8, 2), 0);
		assertEquals(0.67f, m.div(2, 3, 2), 0);
		assertEquals(1.35f, m.div(13500, 10000, 2), 0);
		assertEquals(3f, m.div(5, 2, 0), 0);
	}

	/** A tapped bar shows its series' play time (mm:ss, minutes not wrapped); ratios above 3 show as 3. */
	@Test
	public void difficultyBarTapShowsThatSeriesTimesAndRatiosAreCapped() throws Exception {
		// A play-log row is posted before the screen opens, adding 3725000 ms to media 1011 of
		// course 101 for this user. The server answers "OK".
		Map<String, String> log = new HashMap<>();
		String[] kv = { "tableName", "BIG_DATA_PLAY_LOG", "job_no", "F0000001", "course_id", "101", "course_name",
				"Excel数据处理", "media_id", "1011", "media_name", "第一讲", "media_duration", "10000", "play_time_cum", "3725000" };
		for (int i = 0; i < kv.length; i += 2) {
			log.put(kv[i], kv[i + 1]);
		}
		assertEquals("OK", new HttpToolRun().postRequest(UrlConst.updateDatabaseUrl, log).trim());

		Activity a = open(2);
		ViewGroup frame = a.findViewById(R.id.extra_learn_main_mfragment);
		waitFor(() -> frame.getChildCount() > 0);
		DiffcultyChartView chart = (DiffcultyChartView) frame.getChildAt(0);
		// mine 12000+3725000 ms, everyone's mean (3737000+15000)/2 ms, over 10000 ms
		assertEquals("[个人分析=[3.0, 3.0], 整体分析=[3.0, 2.1]]", BigDataJobsTest.series(chart));
		draw(chart);
		// Times are milliseconds shown as mm:ss with minutes not wrapped. 3737000 ms is 3737 s,
		// which is 62:17. The mean 1876000 ms is 31:16, and 21000 ms is 00:21.
		assertEquals("[个人分析, 第一讲 Excel数据处理概述, 资源时长：00:10, 累计观看时长：62:17]", tooltip(chart, 0, 0));
		assertEquals("[整体分析, 第一讲 Excel数据处理概述, 资源时长：00:10, 累计观看时长：31:16]", tooltip(chart, 1, 0));
		assertEquals("[整体分析, 第二讲 Excel数据处理实务, 资源时长：00:10, 累计观看时长：00:21]", tooltip(chart, 1, 1));
	}

	/**
	 * Bar positions are recorded only after a draw, so callers draw first. The tap lands on the
	 * bar's centre and the tooltip lines are read before the next draw. A missing bar raises an
	 * AssertionError.
	 */
	static String tooltip(DiffcultyChartView view, int series, int bar) {
		Object chart = field(view, "chart");
		for (BarPosition p : BigDataJobsTest.<List<BarPosition>>field(chart, "records")) {
			if (p.getDataID() == series && p.getDataChildID() == bar) {
				RectF r = p.getRectF();
				tap(view, r.centerX(), r.centerY());
				String lines = field(field(chart, "toolTip"), "texts").toString();
				draw(view); // drawn once, then cleared
				return lines;
			}
		}
		throw new AssertionError("no bar " + series + "/" + bar);
	}

	@Test
	public void bookPopularityAxisAndSumFollowTheCounts() {
		BaoDianDongTaiView v = new BaoDianDongTaiView(RuntimeEnvironment.getApplication(), new String[] { "a", "b" });
		Object axis = field(field(v, "chart"), "dataAxis");
		// allRen is the sum of each pair, e.g. 126+98 = 224. The axis values are read after each
		// setRenqiArr, e.g. max 128.0 with step 4 for that pair.
		float[][] counts = { { 3, 5 }, { 126, 98 }, { 300, 1 }, { 6000, 7 } };
		String[] expected = { "8 10.0 1", "224 128.0 4", "301 302.0 10", "6007 6002.0 200" };
		for (int i = 0; i < counts.length; i++) {
			v.setRenqiArr(counts[i]);
			assertEquals(expected[i], field(v, "allRen") + " " + field(axis, "max") + " " + (int) (double) field(axis, "step"));
		}
	}

	/** Only a second tap on the same average point opens the course, and only while that line shows. */
	@Test
	public void learnMapOpensOnlyOnASecondTapOfAShownAveragePoint() throws Exception {
		// Tapping two different average points gives each one only a first tap, so nothing opens.
		// Tapping the legend's right rectangle hides the average line, after which two taps on the
		// same point open nothing.
		Activity a = open(4);
		waitFor(() -> a.findViewById(R.id.extra_learn_map_Lineview) != null);
		LearnMapChart chart = a.findViewById(R.id.extra_learn_map_Lineview);
		draw(chart);
		float[] avg = field(chart, "avgYValues");
		float left = field(chart, "plotLeft"), step = field(chart, "xdingchang");
		tap(chart, left, avg[0]);
		draw(chart);
		tap(chart, left + step, avg[1]);
		draw(chart);
		assertNull(ShadowDialog.getLatestDialog());

		RectF legend = field(chart, "listenRightRect");
		tap(chart, legend.centerX(), legend.centerY());
		draw(chart);
		tap(chart, left + step, avg[1]);
		draw(chart);
		tap(chart, left + step, avg[1]);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	/** Big-data screens left (back) before their first reply drop it; hidden ones show it when back. */
	@Test
	public void firstReplyAfterTheScreenIsLeftOrHidden() throws Exception {
		// Each screen is left with its first reply still queued by replyQueued. idle then lets
		// that reply be handled after destroy, and the test fails if that throws.
		for (Class<? extends Activity> screen : Arrays.asList(BookTrendsActivity.class, KnowledgeStructureActivity.class,
				LearnMapActivity.class, HotCourseShowMoreActivity.class)) {
			ActivityController<? extends Activity> c = replyQueued(screen);
			c.get().finish();
			c.pause().stop().destroy();
			idle();
		}
		// Here the screen is only stopped. After restart and resume, the fragment tagged
		// "ffragment" must have been added from the reply held back earlier.
		for (Class<? extends FragmentActivity> screen : Arrays.asList(BookTrendsActivity.class, KnowledgeStructureActivity.class)) {
			ActivityController<? extends FragmentActivity> c = replyQueued(screen);
			c.pause().stop();
			idle();
			c.restart().resume();
			idle();
			assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("ffragment"));
			c.pause().stop().destroy();
		}
	}

	/** A category the stand-in leaves out, or one with no course, shows an empty grid. */
	@Test
	public void hotCourseCategoryMissingOrEmptyShowsAnEmptyGrid() throws Exception {
		// Dropping category 8 and every course whose sort is 5 empties the fifth and eighth grids
		// (indexes 4 and 7).
		synchronized (server()) {
			Object data = field(server(), "data");
			List<?> categories = field(data, "categories"), courses = field(data, "courses");
			categories.removeIf(c -> (int) field(c, "id") == 8);
			courses.removeIf(c -> (int) field(c, "sort") == 5);
		}
		assertEquals("[4, 2, 2, 2, 0, 2, 2, 0]", BigDataJobsTest.gridCounts(hotCourses()));
	}

	/** A failed "more" is asked for again (not the page after it); a failed pull-down keeps the pages shown. */
	@Test
	public void moreCoursesFailedPageIsAskedForAgain() throws Exception {
		// Show-more for id 1 is built directly, without going through the hot-course screen.
		HotCourseShowMoreActivity more = Robolectric.buildActivity(HotCourseShowMoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HotCourseShowMoreActivity.class).putExtra("id", 1)).setup().get();
		DropDownListView list = more.findViewById(R.id.hotcourse_showmore_listview);
		waitFor(() -> list.getAdapter() != null);
		HeaderViewListAdapter outer = (HeaderViewListAdapter) list.getAdapter();
		Adapter rows = outer.getWrappedAdapter();
		Button moreButton = (Button) ((ViewGroup) outer.getView(outer.getCount() - 1, null, list)).getChildAt(0);
		ViewGroup header = (ViewGroup) outer.getView(0, null, list);
		List<Object> categories = field(field(server(), "data"), "categories");
		Object tech = categories.get(0);
		// Removing the first category makes the next page request fail. After it is restored, a
		// "more" click shows which page is asked for: without pull-down, the failed page 2 comes
		// again and the count reaches 10. After a failed pull-down, the ten rows stay and the next
		// page brings 12.
		for (boolean pullDown : new boolean[] { false, true }) {
			synchronized (server()) {
				categories.remove(tech); // the stand-in fails the page
			}
			// Clearing toasts makes the wait see only the toast raised by this click.
			ShadowToast.reset();
			(pullDown ? header : moreButton).performClick();
			waitFor(() -> "服务器连接异常!".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("更多 下拉或点击刷新", moreButton.getText() + " " + ((TextView) header.getChildAt(0)).getText());
			synchronized (server()) {
				categories.add(0, tech);
			}
			moreButton.performClick();
			// The count is taken before waiting, so the wait ends only when new rows arrive.
			int n = rows.getCount();
			waitFor(() -> rows.getCount() > n);
			assertEquals(pullDown ? 12 : 10, rows.getCount());
		}
	}

	/** The knowledge map table is drawn again when its view is made again (detach, attach). */
	@Test
	public void knowledgeMapTableIsDrawnAgainWithItsView() throws Exception {
		FragmentActivity a = open(3);
		waitFor(() -> a.findViewById(R.id.extra_Knowledge_tupu_table_content) != null);
		FragmentManager fm = a.getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag("efragment");
		// executePendingTransactions runs each transaction at once, so detach destroys the
		// fragment's view and attach builds it again before the table is read.
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
		assertEquals("[1|第一讲 Excel数据处理概述|p|p|p, 2|第二讲 Excel数据处理实务|p|c|c]",
				BigDataJobsTest.table(a, R.id.extra_Knowledge_tupu_table_content));
	}

	/** A page started again before it finished (redirect) cancels its first timeout; full screen refreshes on the main thread. */
	@Test
	public void knowledgeWebViewsKeepOneTimeoutAndRefreshOnTheMainThread() throws Exception {
		KnowledgeStructureActivity ks = open(1);
		waitFor(() -> ks.getSupportFragmentManager().findFragmentByTag("ffragment") != null);
		ks.findViewById(R.id.webview_chart_full_screen).performClick();
		WebViewFullScreenActivity full = next(ks);
		// Two page starts in a row must leave only the second start's timer running. Scheduling on
		// a cancelled java.util.Timer throws IllegalStateException, which is what this expects. A
		// timer that still runs is cancelled and the test fails.
		for (Object owner : new Object[] { ks.getSupportFragmentManager().findFragmentByTag("ffragment"), full }) {
			WebView web = field(owner, "webView");
			WebViewClient client = shadowOf(web).getWebViewClient();
			client.onPageStarted(web, "a", null);
			Timer first = field(owner, "timer");
			client.onPageStarted(web, "b", null);
			client.onPageFinished(web, "b");
			try {
				first.schedule(new TimerTask() {
					public void run() {
					}
				}, 60000);
				first.cancel();
				throw new AssertionError("the first page's timer still runs");
			} catch (IllegalStateException cancelled) {
			}
		}
		WebView web = field(full, "webView");
		String page = shadowOf(web).getLastLoadedUrl();
		// The refresh page is loaded by hand. refresh must then reload the page shown before it,
		// on the main thread.
		web.loadUrl("file:///android_asset/refresh_web.html");
		assertEquals("[]", BigDataJobsTest.refreshFromBridge(web));
		assertEquals("正在刷新…", ShadowToast.getTextOfLatestToast());
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}

	/** Two courses tapped quickly: the reply of the first, coming after the second tap, is not shown as the second's. */
	@Test
	public void learnMapShowsTheLecturesOfTheCourseItOpens() throws Exception {
		Activity a = open(4);
		waitFor(() -> a.findViewById(R.id.extra_learn_map_Lineview) != null);
		ListView courses = a.findViewById(R.id.extra_learn_main_listview);
		// While the lock is held, the server's reply waits. waitQueued returns once course 108's
		// request is pending. Tapping 112 inside the next lock must leave course 101 on the chart
		// until a reply is let through. In the end the chart shows 112, not 108.
		synchronized (server()) {
			courses.performItemClick(null, 1, 1);
			idle();
		}
		waitQueued(); // course 108's rows
		synchronized (server()) { // course 112 is tapped; its rows wait
			courses.performItemClick(null, 2, 2);
			idle();
			assertEquals("101 第一讲 Excel数据处理概述", shown(a));
		}
		waitFor(() -> shown(a).startsWith("112"));
		assertEquals("112 第一讲 企业文化导读概述", shown(a));
	}

	/**
	 * Gives the chart's course id and its first lecture title, e.g. "112 第一讲 企业文化导读概述".
	 */
	static String shown(Activity a) {
		LearnMapChart chart = a.findViewById(R.id.extra_learn_map_Lineview);
		return field(chart, "cId") + " " + BigDataJobsTest.<String[]>field(chart, "titleArr")[0];
	}

	/** A difficulty chart on its XML defaults (two titles, twelve bars) ignores bars without a title; the learner-map frame stays in its view. */
	@Test
	public void xmlDifficultyChartAndAnOffsetLearnerMapFrame() throws Exception {
		// With a null attribute set, the view uses its XML defaults. "[]" below means the bar
		// without a title shows no tooltip lines.
		DiffcultyChartView chart = new DiffcultyChartView(RuntimeEnvironment.getApplication(), null);
		waitFor(() -> {
			draw(chart); // the animation swaps in partial bars: wait for a third one
			return BigDataJobsTest.<List<BarPosition>>field(field(chart, "chart"), "records").stream()
					.anyMatch(p -> p.getDataID() == 0 && p.getDataChildID() == 2);
		});
		assertEquals("[]", tooltip(chart, 0, 2));

		com.valroto.foxlearnm.view.utils.LearnMapCoordinate frame = new com.valroto.foxlearnm.view.utils.LearnMapCoordinate(
				RuntimeEnvironment.getApplication());
		// After layout at left 100 the frame is 600 px wide. plotRight must be 600 - x/7, measured
		// from the view's own left edge rather than the parent's 700.
		frame.layout(100, 0, 700, 400); // 100 px from its parent's left
		frame.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888)));
		float x = field(frame, "x");
		assertEquals(600 - x / 7, (float) field(frame, "plotRight"), 0.01f);
	}
}
