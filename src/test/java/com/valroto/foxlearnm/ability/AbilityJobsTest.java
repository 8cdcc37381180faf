/*
 * Runs the ability-promotion screens end to end against the app's backend server, starting each
 * one the way a user would. open() starts MainActivity from a launcher intent, optionally carrying
 * a user bundle, then switches to the ability tab, taps a grid cell and returns the screen that
 * tap started. The other helpers do the repeated work of the tests: they lay views out at 1024
 * pixels wide so lists create their rows, read texts, accept the ok/cancel dialog and answer
 * questions from the key stored in each row. They also read private fields through reflection and
 * collect the radar's labels by paint colour. The tests cover the five test papers and their
 * posted scores, the result table, the radar, course recommendations, subscription paging and the
 * subscription chooser.
 */
package com.valroto.foxlearnm.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.MainActivity;
import com.valroto.foxlearnm.view.abilitypromote.SubscriptionActivity;
import com.valroto.foxlearnm.view.abilitypromote.TestResultActivity;
import com.valroto.foxlearnm.view.abilitypromote.Test_DrawPentagonActivity;
import com.valroto.foxlearnm.view.abilitypromote.Test_GapAnalyseActivity;
import com.valroto.foxlearnm.view.abilitypromote.Test_RecommendCourseActivity;
import com.valroto.foxlearnm.view.utils.AutoListView;
import com.valroto.foxlearnm.view.utils.media.DocumentSourceListActivity;
import com.valroto.foxlearnm.view.utils.media.MediaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The ability-promotion jobs, from the launcher through the ability grid. */
public class AbilityJobsTest extends AppTestBase {

	/** Launcher → ability tab → grid cell, as user {@code jobNo} (null: MainActivity's default user). */
	static <T extends Activity> T open(String jobNo, int cell) throws Exception {
		// This is the same intent a home-screen launch uses, so MainActivity goes through its
		// normal start path.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// With null, MainActivity keeps its default user; otherwise the bundle under "getBundle"
		// supplies getJobNo and getChName, which the last test relies on to look up results for
		// "R&D0001".
		if (jobNo != null) {
			Bundle user = new Bundle();
			user.putString("getJobNo", jobNo);
			user.putString("getChName", "新员工");
			intent.putExtra("getBundle", user);
		}
		// setup() takes the activity through create, start and resume, so its views exist before
		// the tab button is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		main.findViewById(R.id.main_home_btn_abilityPromote).performClick();
		// Cells as used here: 0 starts the test papers, 1 the result table, 2 the radar, 3 the
		// recommendations and 4 the subscriptions.
		clickGrid(main, cell);
		return next(main);
	}

	/**
	 * An exact width and height make list and grid views create one child per row that fits, so
	 * 4000 pixels makes every question a child and 400 pixels only the first few.
	 */
	static void lay(View v, int height) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1024, height);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Clicks the ok/cancel dialog's ok button and returns its message. */
	static String confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		String message = text(d.findViewById(R.id.dialog_message_okcancel));
		d.findViewById(R.id.okcancel_dialog_ok).performClick();
		idle();
		return message;
	}

	/** Taps an option of question {@code pos}: the right one or a wrong one. */
	static void answer(ListView list, int pos, boolean right) {
		// Index 7 of a question row is its answer letter, which must be one of A–D for k to pick
		// an option button.
		String key = ((String[]) list.getAdapter().getItem(pos))[7];
		int k = "ABCD".indexOf(key);
		int[] ids = { R.id.test_body_radiobutton_option1, R.id.test_body_radiobutton_option2,
				R.id.test_body_radiobutton_option3, R.id.test_body_radiobutton_option4 };
		// A wrong answer taps the next option round, so key D (k 3) taps option 1. Children are
		// indexed from the first visible row, so row pos must be laid out and visible.
		list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(ids[right ? k : (k + 1) % 4]).performClick();
	}

	/**
	 * getDeclaredField only searches the object's own class, so the field must be declared there
	 * and not in a superclass.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void fivePapersThenTheScoresArePostedAndHeadTheHistory() throws Exception {
		// Each submitted paper finishes its page and starts the next one, so page is moved on at
		// the end of every round.
		Activity page = open(null, 0);
		String[] titles = { "管理类", "通识类", "专业知识类", "产业动态类", "核心技能类" };
		// The first right[k] questions of paper k are answered correctly and the rest wrongly,
		// which yields the scores 7, 6, 9, 5 and 10 asserted below.
		int[] right = { 7, 6, 9, 5, 10 };
		for (int k = 0; k < 5; k++) {
			ListView list = (ListView) page.findViewById(R.id.exam_listview);
			waitFor(() -> list.getAdapter() != null);
			assertEquals("能力测试->" + titles[k], text(page.findViewById(R.id.activity_main_child_title)));
			assertEquals("F0000001", text(page.findViewById(R.id.test_job_no)));
			lay(list, 4000);
			// Question numbers run on across papers, so paper k starts at 10k+1; for example,
			// paper 2 (k 2) starts with "21.".
			assertTrue(text(list.getChildAt(0).findViewById(R.id.mytv)).startsWith((10 * k + 1) + "."));
			for (int q = 0; q < 10; q++) {
				// Only on the first paper, question 4 (index 3) is left open to test the check for
				// an unanswered question.
				if (k > 0 || q != 3) {
					answer(list, q, q < right[k]);
				}
			}
			if (k == 0) {
				// A 400-pixel list puts question 4 off screen, so the next assertion can prove
				// that the refused submission scrolls to it.
				lay(list, 400);
				assertTrue(list.getLastVisiblePosition() < 3);
				page.findViewById(R.id.test_titlebar_submission).performClick();
				// Submission is refused, naming the first unanswered question, and the page stays
				// open; the re-layout then shows that row 3 was brought into view.
				assertEquals("您还有第4道题目未完成！\n不能提交", confirm());
				assertTrue(!page.isFinishing());
				lay(list, 400);
				assertTrue(list.getFirstVisiblePosition() <= 3 && list.getLastVisiblePosition() >= 3);
				answer(list, 3, true);
			}
			page.findViewById(R.id.test_titlebar_submission).performClick();
			// The second dialog is the final confirmation; accepting it submits the paper and
			// finishes the page.
			assertEquals("提交后将无法修改，您确定要交卷吗？", confirm());
			assertTrue(page.isFinishing());
			page = next(page);
		}
		TableLayout table = (TableLayout) page.findViewById(R.id.test_score_listing);
		// The table fills after its download, so the test waits for the child count; child 1 holds
		// the newest result.
		waitFor(() -> table.getChildCount() == 8);
		TableRow newest = (TableRow) table.getChildAt(1);
		String[] cells = new String[7];
		for (int i = 0; i < 7; i++) {
			cells[i] = text(newest.getChildAt(i));
		}
		String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The cells are the row number, then the five paper scores in paper order; cell 6 begins
		// with today's yyyy-MM-dd.
		assertArrayEquals(new String[] { "4", "7.0", "6.0", "9.0", "5.0", "10.0" }, Arrays.copyOf(cells, 6));
		assertTrue(cells[6].startsWith(now));
		// The server keeps every posted result; the last result's answers map holds all 50
		// question numbers. Question 50 (paper 5, right 10) scores 1, and question 18 (paper 2,
		// index 7 against right 6) scores 0.
		List<?> results = (List<?>) field(field(server(), "data"), "results");
		Map<?, ?> scoreList = (Map<?, ?>) field(results.get(results.size() - 1), "answers");
		assertEquals(50, scoreList.size());
		assertEquals(1, scoreList.get("50"));
		assertEquals(0, scoreList.get("18"));
	}

	/** Texts the radar draws with paint colour {@code color} (orange requirement, blue self-assessment). */
	static List<String> radarLabels(Activity a, int color) {
		// The radar is laid out 470 pixels high so that draw() paints at a known size.
		View radar = a.findViewById(R.id.myview);
		lay(radar, 470);
		List<String> labels = new ArrayList<>();
		// The Canvas subclass catches drawText and keeps only the texts drawn in the given colour,
		// so the labels come back in drawing order without reading pixels.
		radar.draw(new Canvas(Bitmap.createBitmap(1024, 470, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String s, float x, float y, Paint p) {
				if (p.getColor() == color) {
					labels.add(s);
				}
			}
		});
		return labels;
	}

	@Test
	public void resultTableRowOpensItsRadar() throws Exception {
		// Cell 1 shows the results that the server already holds, oldest in the last row.
		TestResultActivity results = open(null, 1);
		TableLayout table = (TableLayout) results.findViewById(R.id.test_score_listing);
		waitFor(() -> table.getChildCount() == 6);
		TableRow oldest = (TableRow) table.getChildAt(5);
		assertEquals("1", text(oldest.getChildAt(0)));
		assertEquals("6.0", text(oldest.getChildAt(1)));
		// Column 7 of each row is a link; tapping it opens the gap analysis for that row.
		assertEquals("点击查看", text(oldest.getChildAt(7)));
		oldest.getChildAt(7).performClick();
		Test_GapAnalyseActivity gap = next(results);
		assertEquals("差距分析", text(gap.findViewById(R.id.activity_main_child_title)));
		// The blue labels are that row's five scores, starting with the 6.0 in column 1.
		assertEquals(List.of("6", "7", "5", "8", "4"), radarLabels(gap, 0xff0066cc));
		// A volume key must not close the radar; only Back does.
		gap.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue("a volume key keeps the radar", !gap.isFinishing());
		gap.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gap.isFinishing());
	}

	@Test
	public void radarDrawsTheNewestResultAgainstEight() throws Exception {
		Test_DrawPentagonActivity radar = open(null, 2);
		// The radar shows the newest stored result in blue; the waitFor is needed because its data
		// arrives after the download.
		waitFor(() -> radarLabels(radar, 0xff0066cc).equals(List.of("8", "9", "6", "7", "5")));
		// The orange requirement polygon is 8 on every axis.
		assertEquals(List.of("8", "8", "8", "8", "8"), radarLabels(radar, 0xffff6600));
	}

	@Test
	public void categoriesBelowEightListTheirCoursesAndACourseOpensItsResources() throws Exception {
		Test_RecommendCourseActivity rec = open(null, 3);
		ListView sorts = (ListView) rec.findViewById(R.id.test_reccommend_listview);
		waitFor(() -> sorts.getAdapter() != null);
		// newest result: 管理 8, 通识 9, 专业知识 6, 产业动态 7, 核心技能 5
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < sorts.getAdapter().getCount(); i++) {
			// Each category item is an Object[] whose element 0 is the category name.
			names.add(((Object[]) sorts.getAdapter().getItem(i))[0]);
		}
		// Only categories scoring under 8 are listed, so 管理 (8) and 通识 (9) drop out.
		assertEquals(List.of("专业知识", "核心技能", "产业动态"), names);
		idle();
		GridView courses = (GridView) rec.findViewById(R.id.test_reccommend_child_gridview);
		lay(courses, 1000);
		// The first listed category shows four courses.
		assertEquals(4, courses.getChildCount());
		View pdf = courses.getChildAt(1).findViewById(R.id.reccommend_child_gridview_course_name);
		assertEquals("SMT生产工艺", text(pdf));
		// Tapping this course's name starts DocumentSourceListActivity; the activity is started
		// asynchronously, so the test waits for it.
		pdf.performClick();
		waitFor(() -> shadowOf(rec).peekNextStartedActivity() != null);
		assertEquals(DocumentSourceListActivity.class.getName(),
				shadowOf(rec).getNextStartedActivity().getComponent().getClassName());

		// performItemClick with a null view selects position 1, the second category, whose grid
		// replaces the first one.
		sorts.performItemClick(null, 1, 1);
		idle();
		GridView skills = (GridView) rec.findViewById(R.id.test_reccommend_child_gridview);
		lay(skills, 1000);
		assertEquals(5, skills.getChildCount());
		assertEquals("高效沟通技巧", text(skills.getChildAt(0).findViewById(R.id.reccommend_child_gridview_course_name)));
		// Tapping a course picture starts MediaActivity and passes the course id as "cid" in the
		// "mediaslist" bundle, here "104".
		skills.getChildAt(0).findViewById(R.id.reccommend_child_gridview_course_img).performClick();
		waitFor(() -> shadowOf(rec).peekNextStartedActivity() != null);
		Intent video = shadowOf(rec).getNextStartedActivity();
		assertEquals(MediaActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("104", video.getBundleExtra("mediaslist").getString("cid"));
	}

	static AutoListView courses(SubscriptionActivity sub) {
		return (AutoListView) sub.findViewById(R.id.subscription_child_listview);
	}

	/** Course rows shown (the list's adapter also holds the pull header and the footer). */
	static int rows(SubscriptionActivity sub) {
		// -1 while the list is not yet inflated keeps waitFor polling instead of throwing; for
		// example, 12 adapter items mean 10 courses.
		return courses(sub) == null ? -1 : courses(sub).getAdapter().getCount() - 2;
	}

	/** Name on course row {@code row} as the list shows it now (child 0 is the pull header). */
	static String courseName(SubscriptionActivity sub, int row) {
		AutoListView list = courses(sub);
		// Course row r sits at adapter position r+1, and children are counted from the first
		// visible position.
		return text(list.getChildAt(row + 1 - list.getFirstVisiblePosition()).findViewById(R.id.subscription_list_item_name));
	}

	@Test
	public void subscribedCategoriesPageTheirCourses() throws Exception {
		SubscriptionActivity sub = open(null, 4);
		// The first page holds 10 courses; more than 2 children means course rows were laid out
		// beyond the header and footer.
		waitFor(() -> rows(sub) == 10 && courses(sub).getChildCount() > 2);
		assertEquals("高效沟通技巧", courseName(sub, 0));
		ListView sorts = (ListView) sub.findViewById(R.id.subscription_main_listview);
		assertEquals("通用技能", text(sorts.getChildAt(0).findViewById(R.id.extra_learn_main_course_name)));
		assertEquals("专业知识", text(sorts.getChildAt(1).findViewById(R.id.extra_learn_main_course_name)));
		// scrolled to the bottom: page 2 holds the last 2 courses, then the list ends
		AutoListView list = courses(sub);
		// Position 10 is the last course; an idle scroll there asks for the next page and the
		// footer shows the loading text.
		list.setSelection(10);
		idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("加载中…", text(list.getChildAt(list.getChildCount() - 1)));
		// Page 2 brings only 2 courses, fewer than a full page, so the footer then reports that
		// nothing more is coming.
		waitFor(() -> rows(sub) == 12);
		list.setSelection(12);
		idle();
		assertEquals("Python办公自动化", courseName(sub, 11));
		assertEquals("没有更多了", text(list.getChildAt(list.getChildCount() - 1)));
		// pull down to refresh: page 1 again
		list.setSelection(0);
		idle();
		// This fakes a drag from y 10 down to 330 in 20-pixel steps, starting with DOWN and ending
		// with UP at 330, which triggers a refresh back to the first page of 10 rows.
		for (int y = 10; y <= 330; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 10, 330, 0));
		waitFor(() -> rows(sub) == 10);

		// The second subscribed category has one course, so header, row and footer make 3
		// children.
		sorts.performItemClick(null, 1, 1);
		waitFor(() -> rows(sub) == 1 && courses(sub).getChildCount() == 3);
		assertEquals("SMT生产工艺", courseName(sub, 0));
		assertEquals("讲师:吴刚", text(courses(sub).getChildAt(1).findViewById(R.id.subscription_list_item_teacherName)));
	}

	/** Waits for the chooser's grid to show the child {@code child} and returns its check box. */
	static CheckBox box(Dialog chooser, String child) throws Exception {
		// One-element arrays let the lambda given to waitFor pass back the grid and box, since
		// captured locals must be effectively final.
		GridView[] grid = new GridView[1];
		CheckBox[] box = new CheckBox[1];
		waitFor(() -> {
			grid[0] = (GridView) chooser.findViewById(R.id.subscription_GridView);
			if (grid[0] == null) {
				return false;
			}
			// The grid is laid out again on every poll so that children that have just arrived
			// become views.
			lay(grid[0], 400);
			for (int i = 0; i < grid[0].getChildCount(); i++) {
				box[0] = (CheckBox) grid[0].getChildAt(i).findViewById(R.id.subscription_item);
				if (box[0].getText().toString().equals(child)) {
					return true;
				}
			}
			return false;
		});
		return box[0];
	}

	@Test
	public void chooserSavesTheCheckedChildrenAndSubscriptionsReload() throws Exception {
		SubscriptionActivity sub = open(null, 4);
		waitFor(() -> rows(sub) == 10);
		sub.findViewById(R.id.subscription_main_set).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView sorts = (ListView) chooser.findViewById(R.id.subscription_dialog_listview);
		waitFor(() -> sorts.getAdapter() != null && chooser.findViewById(R.id.subscription_GridView) != null);
		// The chooser lists 8 categories.
		assertEquals(8, sorts.getAdapter().getCount());
		// The already subscribed 沟通表达 starts checked; clicking it unsubscribes it before 品质管理 in
		// category 2 is checked.
		CheckBox talk = box(chooser, "沟通表达"); // the first category shows on opening
		assertTrue(talk.isChecked());
		talk.performClick();
		sorts.performItemClick(null, 2, 2);
		CheckBox quality = box(chooser, "品质管理");
		assertTrue(!quality.isChecked());
		quality.performClick();
		chooser.findViewById(R.id.subscription_dialog_submit).performClick();
		// After submit the dialog closes and the subscriptions reload: 7 courses in the first
		// category and 2 in the second.
		waitFor(() -> rows(sub) == 7 && courses(sub).getChildCount() > 2);
		assertTrue(!chooser.isShowing());
		assertEquals("Excel数据处理", courseName(sub, 0));
		((ListView) sub.findViewById(R.id.subscription_main_listview)).performItemClick(null, 1, 1);
		waitFor(() -> rows(sub) == 2 && courses(sub).getChildCount() == 4);
		assertEquals("品质管理七大手法", courseName(sub, 0));
	}

	@Test
	public void resultsOfAnEmployeeNumberWithAnAmpersand() throws Exception {
		// The result is posted straight through HttpToolRun with the keys the app sends: empNum,
		// scores "1" to "5" and scoreList.
		Map<String, String> answers = new java.util.HashMap<>();
		answers.put("empNum", "R&D0001");
		for (String k : new String[] { "1", "2", "3", "4", "5" }) {
			answers.put(k, "7.0");
		}
		answers.put("scoreList", "{}");
		new com.valroto.foxlearnm.view.dao.utils.HttpToolRun().postRequest(
				com.valroto.foxlearnm.view.dao.utils.UrlConst.examUrl, answers);
		// The '&' must survive both the post and the lookup, so the table shows one result row
		// with 7.0.
		TestResultActivity results = open("R&D0001", 1);
		TableLayout table = (TableLayout) results.findViewById(R.id.test_score_listing);
		waitFor(() -> table.getChildCount() == 2);
		assertEquals("7.0", text(((TableRow) table.getChildAt(1)).getChildAt(1)));
	}
}
