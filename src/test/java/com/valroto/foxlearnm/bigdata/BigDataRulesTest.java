package com.valroto.foxlearnm.bigdata;

import static com.valroto.foxlearnm.bigdata.BigDataJobsTest.draw;
import static com.valroto.foxlearnm.bigdata.BigDataJobsTest.field;
import static com.valroto.foxlearnm.bigdata.BigDataJobsTest.open;
import static com.valroto.foxlearnm.bigdata.BigDataJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.bigdate.BaoDianDongTaiView;
import com.valroto.foxlearnm.view.common.MathHelper;
import com.valroto.foxlearnm.view.dao.utils.HttpToolRun;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.DiffcultyChartView;
import com.valroto.foxlearnm.view.utils.LearnMapChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xclcharts.event.click.BarPosition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules J24, J26 and J27 rest on: ratios, chart data and taps computed from the stand-in's replies. */
public class BigDataRulesTest extends AppTestBase {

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
		assertEquals("[个人分析, 第一讲 Excel数据处理概述, 资源时长：00:10, 累计观看时长：62:17]", tooltip(chart, 0, 0));
		assertEquals("[整体分析, 第一讲 Excel数据处理概述, 资源时长：00:10, 累计观看时长：31:16]", tooltip(chart, 1, 0));
		assertEquals("[整体分析, 第二讲 Excel数据处理实务, 资源时长：00:10, 累计观看时长：00:21]", tooltip(chart, 1, 1));
	}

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

	/** A difficulty chart on its XML defaults (two titles, twelve bars) ignores bars without a title; the learner-map frame stays in its view. */
	@Test
	public void xmlDifficultyChartAndAnOffsetLearnerMapFrame() throws Exception {
		DiffcultyChartView chart = new DiffcultyChartView(RuntimeEnvironment.getApplication(), null);
		waitFor(() -> {
			draw(chart); // the animation swaps in partial bars: wait for a third one
			return BigDataJobsTest.<List<BarPosition>>field(field(chart, "chart"), "records").stream()
					.anyMatch(p -> p.getDataID() == 0 && p.getDataChildID() == 2);
		});
		assertEquals("[]", tooltip(chart, 0, 2));

		com.valroto.foxlearnm.view.utils.LearnMapCoordinate frame = new com.valroto.foxlearnm.view.utils.LearnMapCoordinate(
				RuntimeEnvironment.getApplication());
		frame.layout(100, 0, 700, 400); // 100 px from its parent's left
		frame.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888)));
		float x = field(frame, "x");
		assertEquals(600 - x / 7, (float) field(frame, "plotRight"), 0.01f);
	}
}
