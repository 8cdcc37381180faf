/*
 * Drives the five learning-centre screens opened from cells 0 to 4 of the main activity's grid,
 * and reads what each one shows through the LearnTest helpers for table cells, list rows and pager
 * texts. Each test launches the main activity, clicks one grid cell and takes the started screen
 * with next(). Data arrives asynchronously, so every test waits on a visible container, an adapter
 * or a row count before it asserts. Course links are checked through the intent they start, in
 * assertOpens. The charts are checked by counting shapes of one colour drawn into a recording
 * canvas, in shapes.
 */
package com.valroto.foxlearnm.learncentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.MainActivity;
import com.valroto.foxlearnm.view.learncentre.MyCourseActivity;
import com.valroto.foxlearnm.view.learncentre.MyFavoritActivity;
import com.valroto.foxlearnm.view.learncentre.MyLogActivity;
import com.valroto.foxlearnm.view.learncentre.MyRecordActivity;
import com.valroto.foxlearnm.view.learncentre.MyScoreCountActivity;
import com.valroto.foxlearnm.view.utils.media.MediaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The learning-centre grid, cells 0–4, as the fallback user runs them against the stand-in. */
public class LearnCentreJobsTest extends LearnTest {

	/**
	 * Passes only when the started intent targets MediaActivity and its "mediaslist" bundle extra
	 * holds the course id under "cid". If the component or the bundle is missing, the test fails
	 * with a NullPointerException rather than an assertion message.
	 */
	private static void assertOpens(Intent started, String cid) {
		assertEquals(MediaActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(cid, started.getBundleExtra("mediaslist").getString("cid"));
	}

	@Test
	public void myCoursesFillPageEachTableAndOpenACourse() throws Exception {
		MainActivity main = launch();
		clickGrid(main, 0);
		MyCourseActivity a = next(main);
		TableLayout promote = (TableLayout) a.findViewById(R.id.my_courese_promote_table_content);
		TableLayout edu = (TableLayout) a.findViewById(R.id.my_courese_edu_bg_table_content);
		TableLayout promotePager = (TableLayout) a.findViewById(R.id.my_courses_promote_page_split_content);
		TableLayout eduPager = (TableLayout) a.findViewById(R.id.my_courses_eduBg_page_split_content);
		// The all-content container is taken as the signal that both tables are filled; reading
		// the cells before it shows would find the tables still empty.
		waitFor(() -> a.findViewById(R.id.my_course_table_all_content).getVisibility() == View.VISIBLE);
		assertEquals("制造(技术员-助理工程师→工程师)", ((TextView) a.findViewById(R.id.my_courese_promote_info)).getText());
		// A header row plus ten data rows: after paging, data row 1 is numbered "11", so a page
		// holds ten rows.
		assertEquals(11, promote.getChildCount());
		assertEquals("Excel数据处理", cell(promote, 1, 1));
		assertEquals("高等数学(上)", cell(edu, 1, 1));
		assertEquals("应修学分：20.0", ((TextView) a.findViewById(R.id.my_courses_promote_scoreNeeded)).getText());

		// each pager pages its own table
		find(promotePager, "下一页").performClick();
		// Page 2 of the promote table starts at row number 11, while the edu table still starts at
		// "1", so moving one pager leaves the other table untouched.
		waitFor(() -> "11".equals(cell(promote, 1, 0)));
		assertEquals("1", cell(edu, 1, 0));
		find(eduPager, "下一页").performClick();
		waitFor(() -> "11".equals(cell(edu, 1, 0)));
		assertEquals("11", cell(promote, 1, 0));
		// Each pager was advanced once, and each now reads page 2 of 2.
		assertTrue(find(promotePager, "页2/2") != null && find(eduPager, "页2/2") != null);

		// 点击查看 of 消防安全常识 (cid 119, a video course)
		assertEquals("消防安全常识", cell(promote, 1, 1));
		// The link is looked up inside the row view at index 1, the same row whose course column
		// was just checked. started() waits, because the activity is not started at once on the
		// click.
		find((View) promote.getChildAt(1), "课程资料").performClick();
		assertOpens(started(a), "119");
	}

	@Test
	public void myFavouritesPageAndCancelOne() throws Exception {
		MainActivity main = launch();
		clickGrid(main, 1);
		MyFavoritActivity a = next(main);
		ListView list = (ListView) a.findViewById(R.id.my_favorit_listView);
		View pager = a.findViewById(R.id.my_favorit_page_split_content);
		// The adapter is set only once the first page has arrived, so its presence marks the end
		// of the load.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("职场健康管理", ((String[]) list.getAdapter().getItem(0))[0]);

		find(pager, "下一页").performClick();
		// Page 2 holds a single favourite, so there are 11 in all before the cancel.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Binds data row 0 into a fresh view, so its action widget can be clicked without laying
		// out the list.
		View only = list.getAdapter().getView(0, null, list);
		assertEquals("Excel数据处理", ((TextView) only.findViewById(R.id.my_favorit_item_courseName)).getText());
		only.findViewById(R.id.my_favorit_item_action).performClick();
		// The cancel asks first: the confirm dialog quotes the course name inside 【】, and only its
		// OK button sends the cancel.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.dialog_message_ok)).getText().toString().contains("【Excel数据处理】"));
		ask.findViewById(R.id.okdialog_ok).performClick();
		// the only row of the last page is gone on the server, so page 1 of 1 reloads
		waitFor(() -> find(pager, "总记录10 ") != null);
		assertTrue(find(pager, "页1/1") != null);
		// With ten favourites left, the reloaded single page shows all of them.
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void studyLogTabsRefreshAndPageToRowCount() throws Exception {
		MainActivity main = launch();
		clickGrid(main, 2);
		MyLogActivity a = next(main);
		ListView edu = (ListView) a.findViewById(R.id.my_log_edu_list);
		// rows() leaves out the header and the "more" footer; ten rows is the first page.
		waitFor(() -> rows(edu) == 10);
		assertEquals("SMT生产工艺", ((TextView) row(edu, 0).findViewById(R.id.my_log_edu_list_CName)).getText());

		// Page 2 brings the last two records, 12 in all, which reaches the total, so the "more"
		// button disables.
		moreButton(edu).performClick();
		waitFor(() -> rows(edu) == 12);
		assertFalse(moreButton(edu).isEnabled());
		// A pull-down refresh drops the loaded pages and starts again from page 1, so numbering
		// restarts at "1".
		pullDown(edu);
		waitFor(() -> rows(edu) == 10);
		assertEquals("1", ((TextView) row(edu, 0).findViewById(R.id.my_log_edu_list_rowNum)).getText());

		// idle() lets the tab click's posted work run before the other list is looked up.
		a.findViewById(R.id.my_log_opHead_tpyeNonEdu).performClick();
		idle();
		ListView nonEdu = (ListView) a.findViewById(R.id.my_log_nonedu_list);
		waitFor(() -> rows(nonEdu) == 10);
		assertEquals("李梅", ((TextView) row(nonEdu, 1).findViewById(R.id.my_log_nonedu_list_assistant)).getText());
		moreButton(nonEdu).performClick();
		waitFor(() -> rows(nonEdu) == 12);
	}

	@Test
	public void studyRecordTabsFillPageAndOpenAnOnlineCourse() throws Exception {
		MainActivity main = launch();
		clickGrid(main, 3);
		MyRecordActivity a = next(main);
		ListView online = (ListView) a.findViewById(R.id.my_record_online_list);
		// Each tab's list pages the same way: ten rows first, then the remaining two through
		// "more".
		waitFor(() -> rows(online) == 10);
		moreButton(online).performClick();
		waitFor(() -> rows(online) == 12);
		TextView course = (TextView) row(online, 0).findViewById(R.id.my_record_online_list_CName);
		assertEquals("工业4.0与智能制造", course.getText());
		// Tapping the course name of an online record opens the media screen for that course, cid
		// 117.
		course.performClick();
		assertOpens(started(a), "117");

		a.findViewById(R.id.my_record_opHead_tpyeNormal).performClick();
		idle();
		ListView offline = (ListView) a.findViewById(R.id.my_record_normal_list);
		waitFor(() -> rows(offline) == 10);
		assertEquals("新员工入职培训", ((TextView) row(offline, 0).findViewById(R.id.my_record_normal_list_CName)).getText());
		moreButton(offline).performClick();
		waitFor(() -> rows(offline) == 12);

		a.findViewById(R.id.my_record_opHead_tpyeBook).performClick();
		idle();
		ListView book = (ListView) a.findViewById(R.id.my_record_book_list);
		waitFor(() -> rows(book) == 10);
		// Data row 1 of the archive list shows its progress as a percentage string.
		assertEquals("75%", ((TextView) row(book, 1).findViewById(R.id.my_record_book_list_progress)).getText());
		moreButton(book).performClick();
		waitFor(() -> rows(book) == 11); // 12 records, one without xuanke
	}

	/** How many rects and arcs the dialog's window paints in exactly this colour when drawn at screen size. */
	private static int shapes(Dialog dialog, int color) {
		// Draws the whole window, the dialog's decor view, rather than one chart view, so that
		// bars and legend are both counted.
		View root = dialog.getWindow().getDecorView();
		DisplayMetrics dm = root.getResources().getDisplayMetrics();
		// Measuring and laying out at full display size with EXACTLY specs is needed; an
		// unmeasured view has zero size and would draw nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		// A one-element array acts as the counter, because the anonymous Canvas can only capture
		// effectively final locals.
		int[] n = new int[1];
		// The overrides never call super, so nothing is rasterised; the bitmap only gives the
		// canvas its size.
		root.draw(new Canvas(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(float l, float t, float r, float b, Paint paint) {
				// The match must be exact, alpha included: Color.rgb yields alpha 0xFF, so a
				// translucent paint with the same RGB is not counted.
				n[0] += paint.getColor() == color ? 1 : 0;
			}

			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
				n[0] += paint.getColor() == color ? 1 : 0;
			}
		});
		return n[0];
	}

	@Test
	public void creditStatisticsYearTablesPickerAndCharts() throws Exception {
		// The expected titles use the local calendar year, so the assertions need it to equal the
		// year the screen shows.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		MainActivity main = launch();
		clickGrid(main, 4);
		MyScoreCountActivity a = next(main);
		TableLayout byMonth = (TableLayout) a.findViewById(R.id.my_score_count_byMonth_table_content);
		TableLayout bySort = (TableLayout) a.findViewById(R.id.my_score_count_bySort_table_content);
		TextView sum = (TextView) a.findViewById(R.id.my_score_count_byMonth_showSum);
		waitFor(() -> a.findViewById(R.id.my_scoreCount_table_content).getVisibility() == View.VISIBLE);
		assertEquals(year + "年度", ((TextView) a.findViewById(R.id.my_score_count_currentYear_byMonth)).getText());
		assertEquals("2.5", cell(byMonth, 1, 4)); // online, April
		assertEquals("通用技能", cell(bySort, 0, 1));
		assertEquals("4", cell(bySort, 3, 1)); // total of 通用技能
		// The summary adds the two totals: 16.5 online plus 8 offline gives 24.5.
		assertEquals("线上学分总计 :16.5/ 线下学分总计 :8 - 合计 :24.5", sum.getText().toString());

		// the bar chart draws online (dark red) and offline (blue) bars, the pie chart both pies
		a.findViewById(R.id.my_score_count_clicktoShow_chart).performClick();
		idle();
		Dialog bars = ShadowDialog.getLatestDialog();
		// "More than two" for each colour allows for the legend square plus at least two bars.
		assertTrue(shapes(bars, Color.rgb(0xBA, 0x14, 0x1A)) > 2 && shapes(bars, Color.rgb(0x01, 0xBC, 0xF2)) > 2); // bars and legend
		bars.dismiss();
		a.findViewById(R.id.my_score_count_clicktoShow_circleChart).performClick();
		idle();
		Dialog pies = ShadowDialog.getLatestDialog();
		assertEquals(3, shapes(pies, Color.rgb(0x94, 0x2a, 0x85))); // 管理知识: a slice in each pie, a legend square
		pies.dismiss();

		// the picker offers the nine years up to the server's and reloads the one picked
		a.findViewById(R.id.my_score_bysort_year).performClick();
		idle();
		GridView years = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.my_score_count_dialog_grid);
		// The picker's first item is year minus 8, so its nine entries run up to year; position 7
		// is year - 8 + 7, the year before.
		assertEquals(year - 8, years.getAdapter().getItem(0));
		years.performItemClick(null, 7, 7);
		// Both conditions are needed: the title changes to the picked year, and the content
		// becomes visible again once the reload has finished.
		waitFor(() -> ((TextView) a.findViewById(R.id.my_score_count_currentYear_bySort)).getText().equals((year - 1) + "年度")
				&& a.findViewById(R.id.my_scoreCount_table_content).getVisibility() == View.VISIBLE);
		// In the picked year the totals are 4 online plus 3 offline, 7 in all, and April's online
		// cell reads 0.
		assertEquals("线上学分总计 :4/ 线下学分总计 :3 - 合计 :7", sum.getText().toString());
		assertEquals("0", cell(byMonth, 1, 4));
	}
}
