/*
 * Checks the rules the ability screens rest on, separately from the full user flows. It covers how
 * MyTestAdapter keeps answers and scores them, the toasts for a user without results and for
 * scores of 8 or more, and when AutoListView loads another page. It also covers the cases where a
 * download ends after its screen was left. These race tests hold the server object's monitor while
 * screens are built, left or tapped, so a download waits until the lock is released. joinWorkers
 * then waits for the screen's worker threads, and leave() destroys the screen before its queued
 * messages run. Uncaught exceptions and the visible list state show that late results are dropped.
 */
package com.valroto.foxlearnm.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.abilitypromote.SubscriptionActivity;
import com.valroto.foxlearnm.view.abilitypromote.TestResultActivity;
import com.valroto.foxlearnm.view.abilitypromote.Test_RecommendCourseActivity;
import com.valroto.foxlearnm.view.abilitypromote.test.Test_CommonActivity;
import com.valroto.foxlearnm.view.abilitypromote.test.Test_DynamicActivity;
import com.valroto.foxlearnm.view.abilitypromote.test.Test_ManageActivity;
import com.valroto.foxlearnm.view.abilitypromote.test.Test_SpecilKonwActivity;
import com.valroto.foxlearnm.view.abilitypromote.test.Test_TechnicalActivity;
import com.valroto.foxlearnm.view.common.MyTestAdapter;
import com.valroto.foxlearnm.view.dao.utils.HttpToolRun;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.AutoListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import foxlearn.server.FoxServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the ability-promotion jobs rest on: test scoring, the categories below 8, the end of the course list. */
public class AbilityRulesTest extends AppTestBase {

	/**
	 * scoreList and scoreMap are static, so they would carry one test's answers into the next.
	 */
	@After
	public void dropScores() {
		MyTestAdapter.scoreList = null;
		MyTestAdapter.scoreMap = null;
	}

	@Test
	public void testAdapterKeepsAnswersFindsTheFirstGapAndScoresByQuestionNumber() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String[]> paper = new ArrayList<>();
		// Element 6 is the question number and element 7 the key; the row text joins the number
		// and element 0, for example "22.q2".
		paper.add(new String[] { "q1", "a", "b", "c", "d", "1", "21", "A" });
		paper.add(new String[] { "q2", "a", "b", "c", "d", "1", "22", "C" });
		paper.add(new String[] { "q3", "a", "b", "c", "d", "1", "23", "B" });
		MyTestAdapter adapter = new MyTestAdapter(a, paper);
		ListView parent = new ListView(a);
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			// A null convertView makes the adapter inflate a new row, the way a list does for a
			// row it has not shown before.
			rows[i] = adapter.getView(i, null, parent);
		}
		assertEquals("22.q2", ((TextView) rows[1].findViewById(R.id.mytv)).getText().toString());
		// getUncomplete gives {position, question number} of the first open question, and {9999,
		// 9999} once all are answered.
		assertArrayEquals(new int[] { 0, 21 }, adapter.getUncomplete());
		rows[0].findViewById(R.id.test_body_radiobutton_option1).performClick();
		rows[2].findViewById(R.id.test_body_radiobutton_option1).performClick();
		assertArrayEquals(new int[] { 1, 22 }, adapter.getUncomplete());
		// a row scrolled away and back shows its answer again
		View again = adapter.getView(0, null, parent);
		assertTrue(((RadioButton) again.findViewById(R.id.test_body_radiobutton_option1)).isChecked());
		rows[1].findViewById(R.id.test_body_radiobutton_option3).performClick();
		assertArrayEquals(new int[] { 9999, 9999 }, adapter.getUncomplete());
		// q1 (key A, option 1) and q2 (key C, option 3) are right, q3 (key B, option 1) is wrong,
		// so the score is 2 and scoreList is 21→1, 22→1, 23→0.
		assertEquals(2f, adapter.getScore(), 0f);
		Map<Integer, Integer> expected = new HashMap<>();
		expected.put(21, 1);
		expected.put(22, 1);
		expected.put(23, 0);
		assertEquals(expected, MyTestAdapter.scoreList);
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewUserIsAskedForTheTestAndGetsTheSubscriptionChooser() throws Exception {
		// F0000009 has no results yet: the recommendation screen only shows a toast, and the
		// subscription screen opens the chooser by itself.
		AbilityJobsTest.open("F0000009", 3);
		waitForToast("请先进行能力测评！！");
		AbilityJobsTest.open("F0000009", 4);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		ListView sorts = (ListView) chooser.findViewById(R.id.subscription_dialog_listview);
		waitFor(() -> sorts.getAdapter() != null && sorts.getAdapter().getCount() == 8);
	}

	@Test
	public void scoresOfEightOrMoreRecommendNothing() throws Exception {
		// The posted scores are 8, 8, 9, 8 and 8, with none below 8, so no category qualifies for
		// a course.
		Map<String, String> answers = new HashMap<>();
		answers.put("empNum", "F0000008");
		for (String k : new String[] { "1", "2", "3", "4", "5" }) {
			answers.put(k, k.equals("3") ? "9.0" : "8.0");
		}
		answers.put("scoreList", "{}");
		new HttpToolRun().postRequest(UrlConst.examUrl, answers);
		AbilityJobsTest.open("F0000008", 3);
		waitForToast("你已经达到能力要求，无课程推荐！！");
	}

	@Test
	public void courseListLoadsMoreOnlyAfterAFullPageAndEndsAfterAShortOrEmptyOne() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AutoListView list = new AutoListView(a);
		a.setContentView(list);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			items.add("course " + i);
		}
		list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, items));
		list.setPageSize(10);
		int[] loads = { 0 };
		list.setOnLoadListener(() -> loads[0]++);
		// The footer sits at adapter position 11, after the header (0) and the ten items (1 to
		// 10).
		TextView footer = (TextView) list.getAdapter().getView(11, null, list);
		// Each call scrolls to the last item, lays the list out and reports an idle scroll, which
		// is the moment the list decides whether to load.
		Runnable scrolledToEnd = () -> {
			list.setSelection(10);
			AbilityJobsTest.lay(list, 400);
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		};

		// A result size equal to the page size of 10 allows more loads; the second scroll to the
		// end adds nothing because a load is already running until onLoadComplete.
		list.setResultSize(10);
		AbilityJobsTest.lay(list, 400);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("not at the end yet", 0, loads[0]);
		scrolledToEnd.run();
		scrolledToEnd.run();
		assertEquals("one load at a time", 1, loads[0]);
		assertEquals("加载中…", footer.getText().toString());

		list.onLoadComplete();
		// A page of 4 is shorter than the page size, so the list stops loading and the footer says
		// there is no more.
		list.setResultSize(4);
		scrolledToEnd.run();
		assertEquals("a short page is the last", 1, loads[0]);
		assertEquals("没有更多了", footer.getText().toString());

		// With loadEnable false, even a full page of 10 starts no load.
		list.loadEnable = false; // an empty page came back
		list.setResultSize(10);
		scrolledToEnd.run();
		assertEquals(1, loads[0]);
		assertEquals("没有更多了", footer.getText().toString());
	}

	/** Waits for the worker threads that screens of class {@code c} started. */
	static void joinWorkers(Class<?> c) throws InterruptedException {
		// Worker threads are found by their class name, c's name followed by "$", which is how
		// nested and anonymous classes declared in c are named; each one is joined for at most 15
		// seconds.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(c.getName() + "$")) {
				t.join(15000);
			}
		}
	}

	/** The user leaves: Back (on a test page also the abandon dialog's ok), then the screen is destroyed. */
	static void leave(ActivityController<? extends Activity> c) {
		// Test pages ask before abandoning, so if Back did not finish the screen, the latest
		// dialog's ok button is clicked.
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		if (!c.get().isFinishing()) {
			ShadowDialog.getLatestDialog().findViewById(R.id.okcancel_dialog_ok).performClick();
		}
		// The screen is destroyed before idle(), so messages its workers queued are handled only
		// after it is gone.
		c.pause().stop().destroy();
		idle();
	}

	@Test
	public void resultsQueuedBeforeTheUserLeftAreDropped() throws Exception {
		// The shell is launched once before the screens are built directly with Robolectric.
		launch();
		FoxServer s = server();
		// the download ends while the screen shows; its message is handled after the user left
		for (Class<? extends Activity> c : List.of(SubscriptionActivity.class, Test_CommonActivity.class,
				Test_DynamicActivity.class, Test_ManageActivity.class, Test_SpecilKonwActivity.class,
				Test_TechnicalActivity.class)) {
			ActivityController<? extends Activity> screen;
			// The screen is built while the lock is held, so its start-up download waits; after
			// release, joinWorkers lets the download finish and queue its message, which leave()
			// then delivers to a destroyed screen.
			synchronized (s) {
				screen = Robolectric.buildActivity(c).setup();
			}
			joinWorkers(c);
			leave(screen);
		}
		// the scores are in, the recommended courses come back after the user left
		ActivityController<Test_RecommendCourseActivity> rec;
		synchronized (s) {
			rec = Robolectric.buildActivity(Test_RecommendCourseActivity.class).setup();
		}
		joinWorkers(Test_RecommendCourseActivity.class);
		// Handling the scores message under the lock starts the course download, which waits; the
		// second join lets that download finish before the screen is left.
		synchronized (s) {
			idle();
		}
		joinWorkers(Test_RecommendCourseActivity.class);
		leave(rec);
		// another category's courses come back after the user left
		ActivityController<SubscriptionActivity> sub = Robolectric.buildActivity(SubscriptionActivity.class).setup();
		waitFor(() -> AbilityJobsTest.rows(sub.get()) == 10);
		// The category tap starts a course download under the lock, and that result then arrives
		// after the screen is left.
		synchronized (s) {
			((ListView) sub.get().findViewById(R.id.subscription_main_listview)).performItemClick(null, 1, 1);
		}
		joinWorkers(SubscriptionActivity.class);
		leave(sub);
	}

	@Test
	public void downloadsEndingAfterTheUserLeftPostNothing() throws Exception {
		launch();
		FoxServer s = server();
		ActivityController<SubscriptionActivity> sub = Robolectric.buildActivity(SubscriptionActivity.class).setup();
		waitFor(() -> AbilityJobsTest.rows(sub.get()) == 10);
		List<Throwable> failed = new ArrayList<>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Worker-thread failures do not reach JUnit, so they are collected through the default
		// handler, which is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed.add(e));
		try {
			// each screen is left while its download waits for the stand-in
			synchronized (s) {
				leave(Robolectric.buildActivity(TestResultActivity.class).setup());
				leave(Robolectric.buildActivity(Test_SpecilKonwActivity.class).setup());
				leave(Robolectric.buildActivity(Test_TechnicalActivity.class).setup());
				((ListView) sub.get().findViewById(R.id.subscription_main_listview)).performItemClick(null, 1, 1);
				leave(sub);
			}
			joinWorkers(TestResultActivity.class);
			joinWorkers(Test_SpecilKonwActivity.class);
			joinWorkers(Test_TechnicalActivity.class);
			joinWorkers(SubscriptionActivity.class);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		idle();
		// Any exception thrown by a late download or by its posted message fails the test here.
		assertEquals(List.of(), failed);
	}

	@Test
	public void aFailedScorePostKeepsTheAnswersOnTheLastPage() throws Exception {
		launch();
		Test_TechnicalActivity page = Robolectric.buildActivity(Test_TechnicalActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.exam_listview);
		waitFor(() -> list.getAdapter() != null);
		AbilityJobsTest.lay(list, 4000);
		for (int q = 0; q < 10; q++) {
			// The first six of the ten questions are answered correctly, which gives the score of
			// 6.0 checked at the end.
			AbilityJobsTest.answer(list, q, q < 6);
		}
		List<?> results = (List<?>) AbilityJobsTest.field(AbilityJobsTest.field(server(), "data"), "results");
		int before = results.size();
		// While offline, the submission fails: a toast appears, the page stays open, nothing is
		// started and the server's result count does not change.
		offline(() -> {
			page.findViewById(R.id.test_titlebar_submission).performClick();
			AbilityJobsTest.confirm();
		});
		assertEquals("服务器连接异常，无法提交", ShadowToast.getTextOfLatestToast());
		assertTrue(!page.isFinishing());
		assertEquals(null, shadowOf(page).getNextStartedActivity());
		assertEquals(before, results.size());
		page.findViewById(R.id.test_titlebar_submission).performClick();
		AbilityJobsTest.confirm();
		assertTrue(page.isFinishing());
		assertEquals(TestResultActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals(before + 1, results.size());
		// The retry online posts exactly one result, with 6.0 at index 4 of its scores.
		assertEquals("6.0", ((String[]) AbilityJobsTest.field(results.get(before), "scores"))[4]);
	}

	@Test
	public void overlappingOrFailedCoursePagesKeepTheSubscriptionListRight() throws Exception {
		launch();
		SubscriptionActivity sub = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		waitFor(() -> AbilityJobsTest.rows(sub) == 10);
		// load-more, then refresh before the first page is shown: each message shows its own page
		sub.onLoad();
		joinWorkers(SubscriptionActivity.class);
		sub.onRefresh();
		joinWorkers(SubscriptionActivity.class);
		idle();
		assertEquals(10, AbilityJobsTest.rows(sub));
		// a load-more that fails ends loading and is asked for again
		AutoListView list = AbilityJobsTest.courses(sub);
		TextView footer = (TextView) list.getAdapter().getView(11, null, list);
		// The failed load-more first shows the loading footer; after the failure the footer is
		// cleared and loading ends, so the next idle scroll asks again and brings the list to 12.
		offline(() -> {
			list.setSelection(10);
			idle();
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertEquals("加载中…", footer.getText().toString());
			joinWorkers(SubscriptionActivity.class);
			idle();
		});
		assertEquals("", footer.getText().toString());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> AbilityJobsTest.rows(sub) == 12);
	}

	/** Category taps and submit while a category's children still load: no crash, no toggles under another category. */
	@Test
	public void chooserTapsAndSubmitWhileChildrenLoad() throws Exception {
		SubscriptionActivity sub = AbilityJobsTest.open(null, 4);
		waitFor(() -> AbilityJobsTest.rows(sub) == 10);
		sub.findViewById(R.id.subscription_main_set).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView sorts = (ListView) chooser.findViewById(R.id.subscription_dialog_listview);
		org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
		// The main looper is stepped one task at a time until the categories are shown, so the
		// first category's children are still in flight; when the looper is idle, the test sleeps
		// so worker threads can post.
		while (sorts.getAdapter() == null) { // up to the categories; the first children are still on their way
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
		}
		sorts.performItemClick(null, 2, 2);
		// With nothing changed, submit simply closes the chooser.
		chooser.findViewById(R.id.subscription_dialog_submit).performClick(); // nothing chosen: closes
		assertTrue(!chooser.isShowing());
		// Children that arrive after the chooser closed must not be shown in it.
		Thread.sleep(500);
		idle(); // the children arriving late are not shown

		sub.findViewById(R.id.subscription_main_set).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// On reopening, 沟通表达 is still checked under the first category.
		AbilityJobsTest.box(again, "沟通表达"); // checked, under category 1
		ListView list = (ListView) again.findViewById(R.id.subscription_dialog_listview);
		list.performItemClick(null, 1, 1);
		// Two quick category taps, made before category 2's children arrive, must not apply
		// toggles under the wrong category, and submit still closes the chooser.
		list.performItemClick(null, 2, 2); // before category 2's children come
		Thread.sleep(500);
		idle();
		again.findViewById(R.id.subscription_dialog_submit).performClick();
		waitFor(() -> !again.isShowing());
	}
}
