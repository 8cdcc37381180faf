/*
 * Checks the rules under the learning-centre screens. IndexBilder pagers and FillTableUtil tables
 * are built directly against a recording Handler, and a tap is read back as the "page/table"
 * message it posts. End-to-end runs cover a user with no data, failed and offline loads, screens
 * closed with a reply still queued, pie redraws, and drop-down lists whose AsyncTasks are held in
 * a PausedExecutorService. That executor must be installed before a screen opens, so that its
 * first load waits for runTasks. runTasks then decides whether the held loads reach the server or
 * fail.
 */
package com.valroto.foxlearnm.learncentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.MainActivity;
import com.valroto.foxlearnm.view.common.FillTableUtil;
import com.valroto.foxlearnm.view.common.IndexBilder;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.learncentre.MyCourseActivity;
import com.valroto.foxlearnm.view.learncentre.MyFavoritActivity;
import com.valroto.foxlearnm.view.learncentre.MyLogActivity;
import com.valroto.foxlearnm.view.learncentre.MyRecordActivity;
import com.valroto.foxlearnm.view.learncentre.MyScoreCountActivity;
import com.valroto.foxlearnm.view.utils.media.DocumentSourceListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the learning-centre screens rest on: where paging ends, empty and error replies, table link cells, pager numbers. */
public class LearnCentreRulesTest extends LearnTest {

	/**
	 * Filled on the main looper by handler; click() pops the newest entry, so a click that posts
	 * nothing makes remove(-1) throw IndexOutOfBoundsException.
	 */
	private final List<String> sent = new ArrayList<>();
	/** Records what the app's tables and pagers ask for: "page/table". */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// what is the page asked for and arg2 the table number given to the pager or filler.
			// For example, creatIndex(..., 12, handler) followed by a tap on 尾页 of 3 pages records
			// "3/12".
			sent.add(msg.what + "/" + msg.arg2);
		}
	};

	/**
	 * Reads only row 0, where the pager puts all its cells; a child that is not a TextView fails
	 * the cast.
	 */
	private static List<String> texts(TableLayout table) {
		List<String> out = new ArrayList<>();
		TableRow row = (TableRow) table.getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			out.add(((TextView) row.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/**
	 * idle() runs the message that the click posted to the main looper, so the handler has
	 * recorded it before it is popped.
	 */
	private String click(TableLayout table, String text) {
		find(table, text).performClick();
		idle();
		return sent.remove(sent.size() - 1);
	}

	@Test
	public void indexBilderShowsFivePagesAroundTheCurrentOneAndAsksForTheRightPage() {
		IndexBilder pager = new IndexBilder(RuntimeEnvironment.getApplication());
		TableLayout t = new TableLayout(RuntimeEnvironment.getApplication());
		// 23 records in pages of 10 round up to 3 pages. On page 1 the cells 首页 and 上一页 are left
		// out.
		pager.creatIndex(t, 1, 23, 10, 12, handler);
		assertEquals(Arrays.asList("", "总记录23 ", "页1/3", "1", "2", "3", "下一页", "尾页"), texts(t));
		assertEquals("3/12", click(t, "尾页"));

		// On page 3 of 10 the numbers run from 3 to 7, five pages starting at the current one. 首页
		// posts page 1, 上一页 page 2, 下一页 page 4 and 尾页 page 10, each with table 1.
		pager.creatIndex(t, 3, 100, 10, 1, handler);
		assertEquals(Arrays.asList("", "总记录100 ", "页3/10", "首页", "上一页", "3", "4", "5", "6", "7", "下一页", "尾页"), texts(t));
		assertEquals("1/1", click(t, "首页"));
		assertEquals("2/1", click(t, "上一页"));
		assertEquals("4/1", click(t, "下一页"));
		assertEquals("6/1", click(t, "6"));
		assertEquals("10/1", click(t, "尾页"));

		// On the last page the window shifts back to 6 through 10, so five numbers still show, and
		// 下一页 and 尾页 are left out.
		pager.creatIndex(t, 10, 100, 10, 8, handler);
		assertEquals(Arrays.asList("", "总记录100 ", "页10/10", "首页", "上一页", "6", "7", "8", "9", "10"), texts(t));
		assertEquals("9/8", click(t, "上一页"));
	}

	@Test
	public void fillTableUtilMakesLinkCellsAndEmptyRows() throws Exception {
		MainActivity main = launch();
		FillTableUtil fill = new FillTableUtil(main, handler);
		TableLayout t = new TableLayout(main);
		fill.fillTheTable(t, Arrays.asList(
				new String[] { "1", "SMT生产工艺", "6", "3", "专业学分", "吴刚", "点击查看", "110", "课程资料" },
				new String[] { "2", "品质管理七大手法", "5", "2.5", "专业学分", "郑丽", "无", "111", "课程资料" }), 12, false);
		// Each input row has nine fields but becomes seven cells. The first row, whose seventh
		// field is 点击查看, shows its ninth field 课程资料 as a blue link.
		assertEquals(7, ((TableRow) t.getChildAt(0)).getChildCount());
		TextView link = (TextView) ((TableRow) t.getChildAt(0)).getChildAt(6);
		assertEquals("课程资料", link.getText().toString());
		assertEquals(main.getResources().getColor(R.color.blue), link.getCurrentTextColor());
		assertEquals("无", cell(t, 1, 6));
		// The second row's seventh field is 无, so its cell shows 无 as plain text with no click
		// listener.
		assertFalse(((TableRow) t.getChildAt(1)).getChildAt(6).hasOnClickListeners());
		link.performClick(); // SMT生产工艺 is a pdf course
		Intent opened = started(main);
		assertEquals(DocumentSourceListActivity.class.getName(), opened.getComponent().getClassName());
		// The document screen receives the course as a one-entry list in the "course" bundle.
		assertEquals(1, ((List<?>) opened.getBundleExtra("course").getSerializable("course")).size());

		TableLayout empty = new TableLayout(main);
		// With no rows, table 12 and false, the table gets the 搜索无结果 notice. Table 1 gets the
		// 非学历班学员 notice instead, as the bare filler below shows.
		fill.fillTheTable(empty, new ArrayList<String[]>(), 12, false);
		assertEquals("搜索无结果,课程有待添加", cell(empty, 0, 0));
		assertEquals("1/12", click(empty, "搜索无结果,课程有待添加")); // reloads page 1, not page 0
		// With true, a <点击刷新> row appears at row 1, and tapping it posts page 0 for table 1.
		fill.fillTheTable(empty, new ArrayList<String[]>(), 1, true);
		assertEquals("<点击刷新>", cell(empty, 1, 0));
		assertEquals("0/1", click(empty, "<点击刷新>"));

		// made without a handler, its rows have nothing to reload through: a tap does nothing
		FillTableUtil bare = new FillTableUtil(main);
		TableLayout alone = new TableLayout(main);
		bare.fillTheTable(alone, new ArrayList<String[]>(), 1, false);
		bare.fillTheTable(alone, new ArrayList<String[]>(), 1, true);
		// Nothing is asserted: these taps pass as long as they throw nothing.
		find(alone, "非学历班学员,无对应课程").performClick();
		find(alone, "<点击刷新>").performClick();
	}

	@Test
	public void aNewUserGetsTheEmptyNotices() throws Exception {
		// A job number with no data on the server, passed in the launcher intent the way a login
		// passes it.
		Activity main = launchAs("F0000099");
		clickGrid(main, 0);
		MyCourseActivity courses = next(main);
		TableLayout promote = (TableLayout) courses.findViewById(R.id.my_courese_promote_table_content);
		TableLayout edu = (TableLayout) courses.findViewById(R.id.my_courese_edu_bg_table_content);
		waitFor(() -> courses.findViewById(R.id.my_course_table_all_content).getVisibility() == View.VISIBLE);
		assertEquals("搜索无结果,课程有待添加", cell(promote, 1, 0));
		assertEquals("非学历班学员,无对应课程", cell(edu, 1, 0));
		// An empty table gets no pager at all.
		assertEquals(0, ((TableLayout) courses.findViewById(R.id.my_courses_promote_page_split_content)).getChildCount());

		clickGrid(main, 1);
		MyFavoritActivity favourites = next(main);
		TextView notice = (TextView) favourites.findViewById(R.id.my_favorit_no_data_notes);
		waitFor(() -> notice.getVisibility() == View.VISIBLE);
		assertEquals("暂无收藏,去首页看看有哪些最新课程", notice.getText().toString());
		notice.performClick();
		// Tapping the no-favourites notice opens a view of UrlConst.ieduHomeUrl.
		assertEquals(UrlConst.ieduHomeUrl, shadowOf(favourites).getNextStartedActivity().getDataString());

		clickGrid(main, 2);
		MyLogActivity log = next(main);
		ListView eduLog = (ListView) log.findViewById(R.id.my_log_edu_list);
		// A count of 0 rather than -1 means the adapter was set with an empty list, not left
		// unset.
		waitFor(() -> rows(eduLog) == 0);
		assertEquals(View.VISIBLE, log.findViewById(R.id.log_edu_showIfNoRecord).getVisibility());
		assertFalse(moreButton(eduLog).isEnabled());

		clickGrid(main, 3);
		MyRecordActivity records = next(main);
		records.findViewById(R.id.my_record_opHead_tpyeBook).performClick();
		idle();
		waitFor(() -> rows((ListView) records.findViewById(R.id.my_record_book_list)) == 0);
		assertEquals(View.VISIBLE, records.findViewById(R.id.bookshowIfNoRecord).getVisibility());
	}

	@Test
	public void dropDownListsStopAtRowCountOrAtAShortPage() throws Exception {
		MainActivity main = launch();
		clickGrid(main, 3);
		MyRecordActivity a = next(main);
		ListView online = (ListView) a.findViewById(R.id.my_record_online_list);
		waitFor(() -> rows(online) == 10);
		assertTrue(moreButton(online).isEnabled());
		moreButton(online).performClick();
		// Waits for both the last rows and the disabled button, since the button updates with the
		// load's result.
		waitFor(() -> rows(online) == 12 && !moreButton(online).isEnabled());

		// after the end, a pull-down starts paging again
		a.findViewById(R.id.my_record_opHead_tpyeNormal).performClick();
		idle();
		ListView offline = (ListView) a.findViewById(R.id.my_record_normal_list);
		waitFor(() -> rows(offline) == 10);
		moreButton(offline).performClick();
		waitFor(() -> rows(offline) == 12 && !moreButton(offline).isEnabled());
		pullDown(offline);
		// A pull-down after the end reloads page 1 and enables "more" again.
		waitFor(() -> rows(offline) == 10 && moreButton(offline).isEnabled());

		// the archive sends no total: a page shorter than pageSize is the last
		a.findViewById(R.id.my_record_opHead_tpyeBook).performClick();
		idle();
		ListView book = (ListView) a.findViewById(R.id.my_record_book_list);
		waitFor(() -> rows(book) == 10);
		assertTrue(moreButton(book).isEnabled());
		moreButton(book).performClick();
		// The archive's second page holds one record, fewer than ten, so the list stops at 11
		// rows.
		waitFor(() -> rows(book) == 11);
		assertFalse(moreButton(book).isEnabled());
		pullDown(book);
		waitFor(() -> rows(book) == 10 && moreButton(book).isEnabled());
	}

	@Test
	public void errorRepliesShowTheRefreshControlsWhichReload() throws Exception {
		try {
			// With only the table name as a parameter, the call throws an Exception carrying the
			// server's message.
			new TableTools().getCoursesPromoteTable(UrlConst.baseUrl, new HashMap<>(Map.of("tableName", "CoursesPromoteTable")));
			fail("a 服务器错误 reply must raise");
		} catch (Exception e) {
			assertEquals("服务器错误", e.getMessage());
		}
		MainActivity main = launch();
		// One-element arrays carry the opened screens out of the offline lambda, which cannot
		// assign to outer locals.
		MyCourseActivity[] opened = new MyCourseActivity[1];
		MyFavoritActivity[] openedFavourites = new MyFavoritActivity[1];
		// Inside offline() every load fails: the courses screen shows a connection toast, and the
		// favourites screen shows its refresh button.
		offline(() -> {
			clickGrid(main, 0);
			MyCourseActivity c = next(main);
			opened[0] = c;
			waitFor(() -> c.findViewById(R.id.my_course_table_all_content).getVisibility() == View.VISIBLE);
			assertEquals("服务器连接异常", ShadowToast.getTextOfLatestToast());
			clickGrid(main, 1);
			MyFavoritActivity f = next(main);
			openedFavourites[0] = f;
			waitFor(() -> f.findViewById(R.id.my_favorit_refresh_btn).getVisibility() == View.VISIBLE);
		});
		MyCourseActivity courses = opened[0];
		MyFavoritActivity favourites = openedFavourites[0];
		TableLayout promote = (TableLayout) courses.findViewById(R.id.my_courese_promote_table_content);
		TableLayout edu = (TableLayout) courses.findViewById(R.id.my_courese_edu_bg_table_content);
		// After a failed load, each table offers a <点击刷新> row in place of data.
		assertEquals("<点击刷新>", cell(edu, 1, 0));
		// Now that the server is reachable again, the refresh reloads the full first page, a
		// header plus ten rows.
		find(promote, "<点击刷新>").performClick();
		waitFor(() -> "Excel数据处理".equals(cell(promote, 1, 1)));
		assertEquals(11, promote.getChildCount());
		favourites.findViewById(R.id.my_favorit_refresh_btn).performClick();
		ListView list = (ListView) favourites.findViewById(R.id.my_favorit_listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
	}

	/** A pie tapped again after new data with fewer slices; all-zero scores give pies of 0 %, not NaN. */
	@Test
	public void pieTapAfterFewerSlicesAndPiesOfZeroScores() throws Exception {
		// A bare Activity is enough here, since the pie view and the dialog only need a context.
		Activity a = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		com.valroto.foxlearnm.view.utils.PieCahrtView pie = new com.valroto.foxlearnm.view.utils.PieCahrtView(a);
		pie.setdata(new String[] { "a", "b", "c" }, new float[] { 20, 30, 50 }, false);
		// The chart is read from the view's private "chart" field, so that recorded slice
		// positions can be queried.
		org.xclcharts.chart.PieChart3D chart = org.robolectric.util.ReflectionHelpers.getField(pie, "chart");
		// Taps are only registered once item-click listening is on for the chart.
		waitFor(chart::getListenItemClickStatus);
		// Draws at 400 by 400 so that the chart records where each slice lies, then scans every
		// fifth pixel index in row-major order; for example p = 2005 gives x 5, y 5. At the first
		// point whose arc has the wanted data id it sends DOWN then UP, and it fails if no point
		// matches.
		java.util.function.IntConsumer tapSlice = id -> {
			pie.layout(0, 0, 400, 400);
			pie.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888)));
			for (int p = 0; p < 400 * 400; p += 5) {
				org.xclcharts.event.click.ArcPosition r = chart.getPositionRecord(p % 400, p / 400);
				if (r != null && r.getDataID() == id) {
					pie.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, p % 400, p / 400, 0));
					pie.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, p % 400, p / 400, 0));
					return;
				}
			}
			fail("no slice " + id);
		};
		tapSlice.accept(2);
		// The tap at id 1 comes after a tap at id 2 on three slices, so the view must use the new
		// two-slice data rather than the old.
		pie.setdata(new String[] { "a", "b" }, new float[] { 40, 60 }, false);
		tapSlice.accept(1);

		float[] online = { 0, 0 }, offline = { 0, 0 };
		new com.valroto.foxlearnm.view.utils.dialog.CakeChartDialog(a, new String[] { "通用技能", "管理知识" }, online, offline).show();
		// The arrays are read back after show(); for all-zero scores they must still print 0.0,
		// with no NaN.
		assertEquals("[0.0, 0.0] [0.0, 0.0]", Arrays.toString(online) + " " + Arrays.toString(offline));
	}

	@Test
	public void aReplyQueuedWhenTheScreenClosesIsDropped() throws Exception {
		launch();
		// my courses and my favourites close with a page reply queued
		for (Class<? extends Activity> screen : Arrays.asList(MyCourseActivity.class, MyFavoritActivity.class)) {
			// The helper returns the screen with a page reply held back. Finishing and destroying
			// it, then idling, delivers that reply to a closed screen, and the test passes if
			// nothing throws.
			ActivityController<? extends Activity> c = replyQueued(screen);
			c.get().finish();
			c.pause().stop().destroy();
			idle();
		}
		// credit statistics: the server date is in, the credits are queued; back is pressed twice
		MyScoreCountActivity score = replyQueued(MyScoreCountActivity.class).get();
		// idle() runs while this thread holds the lock of server(); waitQueued() then waits before
		// back is pressed.
		synchronized (server()) {
			idle();
		}
		waitQueued();
		score.findViewById(R.id.activity_main_child_back_btn).performClick();
		// The second back is sent as a key press to a screen already finishing from the first;
		// idle() then delivers the queued credits reply.
		score.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Holds every AsyncTask the app submits, once overrideExecutor installs it, until runAll runs
	 * them.
	 */
	private final PausedExecutorService tasks = new PausedExecutorService();

	/** Runs the app's held AsyncTasks, with the stand-in reachable or not, then their results. */
	private void runTasks(boolean reachable) throws Exception {
		if (reachable) {
			tasks.runAll();
		} else {
			// When unreachable, the held tasks run inside offline(), so their requests fail.
			offline(tasks::runAll);
		}
		// Delivers the tasks' results, posted to the main looper, to the screens.
		idle();
	}

	/**
	 * The first load fails; a pull-down by hand fills the list; failed loads end their indicators and
	 * leave the next page as it was;
	 * after the end a pull-down pages again; a last pull-down is left loading.
	 */
	private void failFirstThenRecover(ListView list, int rowsAfterMore) throws Exception {
		// The first page load fails, leaving the list empty.
		runTasks(false);
		// A hand-made drag from y 10 to y 400, a pull of 390 pixels, is the gesture that starts
		// the refresh here.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
		}
		runTasks(true);
		assertEquals(10, rows(list));
		pullDown(list); // fails: the rows and the next page stay as they were
		runTasks(false);
		// "More" fails as well; its footer must return to 更多 so that it can be tapped again.
		moreButton(list).performClick();
		runTasks(false);
		assertEquals("更多", ((TextView) moreButton(list)).getText().toString());
		moreButton(list).performClick(); // asks again for the page that failed
		runTasks(true);
		// 12 for the lists with a total and 11 for the archive, whose last page is short.
		assertEquals(rowsAfterMore, rows(list));
		pullDown(list);
		runTasks(false);
		// Position 0 is the list header; after a failed pull-down it shows the idle prompt again,
		// so the loading indicator has ended.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("下拉或点击刷新", ((TextView) ((ViewGroup) header).getChildAt(0)).getText().toString());
		pullDown(list);
		runTasks(true);
		// A pull-down that succeeds re-enables "more" even after the end was reached.
		assertTrue(moreButton(list).isEnabled());
		pullDown(list); // still loading when its tab is replaced
	}

	@Test
	public void dropDownListsRecoverFromFailedLoadsAndIgnoreThoseEndingAfterTheirTab() throws Exception {
		MainActivity main = launch();
		// Installed before the grid click, so even the first load of each screen waits for
		// runTasks.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		clickGrid(main, 2);
		MyLogActivity log = next(main);
		// The edu load is still held when the tab changes; the helper's first runTasks runs it
		// together with the non-edu load.
		log.findViewById(R.id.my_log_opHead_tpyeNonEdu).performClick(); // while the edu tab loads
		idle();
		failFirstThenRecover((ListView) log.findViewById(R.id.my_log_nonedu_list), 12);
		// Each helper call ends with a pull-down still held, so the next runTasks finishes it
		// after its tab has been replaced.
		log.findViewById(R.id.my_log_opHead_tpyeEdu).performClick();
		idle();
		failFirstThenRecover((ListView) log.findViewById(R.id.my_log_edu_list), 12);

		clickGrid(main, 3);
		MyRecordActivity records = next(main);
		records.findViewById(R.id.my_record_opHead_tpyeNormal).performClick();
		idle();
		failFirstThenRecover((ListView) records.findViewById(R.id.my_record_normal_list), 12);
		records.findViewById(R.id.my_record_opHead_tpyeBook).performClick();
		idle();
		failFirstThenRecover((ListView) records.findViewById(R.id.my_record_book_list), 11);
		records.findViewById(R.id.my_record_opHead_tpyeOnline).performClick();
		idle();
		failFirstThenRecover((ListView) records.findViewById(R.id.my_record_online_list), 12);
	}
}
