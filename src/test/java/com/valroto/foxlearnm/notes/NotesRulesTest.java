/*
 * Checks the notes screens end to end under Robolectric against the app's server, reached both
 * through the screens and directly through the app's DAO. Each test calls launch() or notesHome()
 * first, then changes server data with the private helpers deleteNote and addNote. It then drives
 * the screens with clicks, key events and touch strokes, and waits for their asynchronous loads
 * before it asserts on views, dialogs, toasts and the pad's canvas record. Server changes made
 * early in a test persist through it, so the expected counts follow from them: 13 notes to start
 * with, 12 after one delete, and 23 after ten adds.
 */
package com.valroto.foxlearnm.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.HttpToolRun;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.notes.DrawPadActivity;
import com.valroto.foxlearnm.view.notes.EditNotesActivity;
import com.valroto.foxlearnm.view.notes.NotesDetailsActivity;
import com.valroto.foxlearnm.view.notes.NotesMainActivity;
import com.valroto.foxlearnm.view.notes.NotesMangerActivity;
import com.valroto.foxlearnm.view.notes.NotesSerachActivity;
import com.valroto.foxlearnm.view.utils.DrawPadView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.util.HashMap;
import java.util.Map;

/** The rules the notes jobs rest on: detail string, new versus edit, paging ends, the spring menu, the pad. */
public class NotesRulesTest extends NotesTestBase {

	/**
	 * Sends DeleteNotes for one id through TableTools, bypassing the screens; the reply is not
	 * checked, so a missing id passes silently.
	 */
	private static void deleteNote(String id) throws Exception {
		Map<String, String> m = new HashMap<>();
		m.put("tableName", "DeleteNotes");
		m.put("n_id", id);
		new TableTools().getDeleteNotes(UrlConst.baseUrl, m);
	}

	/**
	 * Each call adds one note for CommonApplication.jobNo with fixed content, moving later notes
	 * further down the pages.
	 */
	private static void addNote(String title) throws Exception {
		Map<String, String> m = new HashMap<>();
		m.put("tableName", "AddNotes");
		m.put("empNum", CommonApplication.jobNo);
		m.put("Title", title);
		m.put("Content", "内容");
		new TableTools().getAddnotes(UrlConst.baseUrl, m);
	}

	/**
	 * Fills both fields and taps save. The reply is shown only as a dialog, so the helper waits
	 * until the latest dialog is a different object from the one before the click.
	 */
	private static EditNotesActivity save(EditNotesActivity edit, String title, String content) throws Exception {
		type(edit, R.id.etNewNotesTitle, title);
		type(edit, R.id.etNewNotesContent, content);
		// Taken before the click so that a dialog left over from an earlier step cannot satisfy
		// the wait.
		android.app.Dialog before = dialog();
		edit.findViewById(R.id.btnEditNotes).performClick();
		waitFor(() -> dialog() != before);
		return edit;
	}

	@Test
	public void detailStringKeepsFieldsInPlaceAndAMissingNoteLeavesScreensBlank() throws Exception {
		launch();
		save(start(EditNotesActivity.class, "EditFlag", "NEW"), "单价$5", "A$B 两项");
		// serverNotes lists newest first, so index 0 is the note just saved.
		String id = serverNotes().get(0).get("n_id");
		NotesDetailsActivity detail = start(NotesDetailsActivity.class, "n_id", id);
		// The detail screen fills its views asynchronously; an empty title means its reply has not
		// arrived yet.
		waitFor(() -> !text(detail, R.id.tvDetaTitle).isEmpty());
		// The half-width '$' typed into the title comes back as full-width '＄', and each field
		// stays in its own view.
		assertEquals("   标题：单价＄5", text(detail, R.id.tvDetaTitle));
		assertEquals("   笔记编号：" + id, text(detail, R.id.tvDetaNId));
		assertEquals("A＄B 两项", text(detail, R.id.tvDetaContent).trim());
		// Only the prefix is checked because the modification time is set by the server.
		assertTrue(text(detail, R.id.tvDetaSavaDate).startsWith("   修改时间：20"));

		// Note 12 is removed before either screen opens, so both loads find nothing.
		deleteNote("12");
		NotesDetailsActivity gone = start(NotesDetailsActivity.class, "n_id", "12");
		EditNotesActivity form = start(EditNotesActivity.class, "EditFlag", "EDIT", "n_id", "12");
		// A blank screen is the expected outcome, so there is no change to wait for: a fixed pause
		// and an idle let the replies arrive first.
		Thread.sleep(500);
		idle();
		assertEquals("", text(gone, R.id.tvDetaTitle));
		assertEquals("", text(form, R.id.etNewNotesTitle));
	}

	@Test
	public void editFlagChoosesUpdateOrAddAndServerRefusalsAreShown() throws Exception {
		launch();
		EditNotesActivity edit = start(EditNotesActivity.class, "EditFlag", "EDIT", "n_id", "11");
		// Waiting for the loaded title ensures the form has finished loading before the note is
		// deleted behind it.
		waitFor(() -> text(edit, R.id.etNewNotesTitle).equals("消防器材"));
		// Deleting after the load means the save updates a note that no longer exists, which the
		// server refuses.
		deleteNote("11");
		save(edit, "消防器材", "已改");
		assertEquals("服务器错误，修改失败！", dialogText(R.id.dialog_message_ok));
		// The 13 starting notes less note 11 leave 12. The count staying at 12 shows the refused
		// update did not fall back to adding a note.
		assertEquals(12, serverNotes().size()); // an edit never adds a note

		// A title of only spaces in NEW mode is refused; the unchanged count of 12 shows nothing
		// was stored.
		save(start(EditNotesActivity.class, "EditFlag", "NEW"), "  ", "内容");
		assertEquals("服务器错误，保存失败！", dialogText(R.id.dialog_message_ok));
		assertEquals(12, serverNotes().size());
	}

	@Test
	public void pagingEndsOnTheLastPageAndPullDownStartsOver() throws Exception {
		NotesMainActivity notes = notesHome();
		ListView lv = (ListView) notes.findViewById(R.id.lvNotes);
		// The first page holds 10 of the 13 notes; "more" fetches page 2 with the other 3.
		footer(lv).performClick();
		waitFor(() -> rows(lv) == 13);
		// Deleting three notes leaves exactly 10, one full page.
		deleteNote("1");
		deleteNote("2");
		deleteNote("3");
		pullDown(lv); // replaces the rows and allows more again
		// Ten rows rather than 13 shows the pull-down replaced the list instead of appending to
		// it.
		waitFor(() -> rows(lv) == 10);
		assertEquals("更多", footer(lv).getText().toString());
		footer(lv).performClick(); // page 2 is empty now
		waitFor(() -> "没有更多了".equals(footer(lv).getText().toString()));
		assertEquals(10, rows(lv));
		// A fresh home screen with exactly one page of notes shows the end label without a "more"
		// tap.
		NotesMainActivity again = notesHome(); // exactly one page: ends at once
		ListView one = (ListView) again.findViewById(R.id.lvNotes);
		assertEquals("没有更多了", footer(one).getText().toString());

		Map<String, String> m = new HashMap<>();
		m.put("tableName", "deleteDrawNotes");
		m.put("notesId", "1"); // the only drawing of the oldest date: five dates are left
		// The reply stream is closed unread; only the deletion on the server matters.
		new HttpToolRun().getInputStream(UrlConst.baseUrl, m).close();
		ListView draw = drawTab(again);
		assertEquals(5, rows(draw));
		// The timeline still needs a "more" tap to find its end, and the row count stays at 5.
		footer(draw).performClick();
		waitFor(() -> "没有更多了".equals(footer(draw).getText().toString()));
		assertEquals(5, rows(draw));
	}

	/** 23 notes in pages of 10: a failed "more" and a failed pull-down leave the next page to come. */
	private static void pagesPastFailures(ListView lv) throws Exception {
		// Waits for the first page of 10 that the caller's pull-down recovered.
		waitFor(() -> lv.getAdapter() != null && rows(lv) == 10);
		// The footer stays at "更多" after the failure, so the same page can be asked for again.
		failing(() -> footer(lv).performClick());
		assertEquals("更多", footer(lv).getText().toString());
		footer(lv).performClick();
		waitFor(() -> rows(lv) == 20);
		// The failed pull-down must not reset the page counter, so the next "more" asks for page
		// 3: 10 + 10 + 3 = 23 rows and the end.
		failing(() -> pullDown(lv));
		assertEquals("下拉或点击刷新", header(lv));
		footer(lv).performClick(); // page 3, not page 2 again
		waitFor(() -> "没有更多了".equals(footer(lv).getText().toString()));
		assertEquals(23, rows(lv));
	}

	@Test
	public void failedLoadsEndTheirLoadingAndTheFailedPageComesNext() throws Exception {
		launch();
		// 13 starting notes plus 10 added make 23, in pages of 10, 10 and 3.
		for (int i = 1; i <= 10; i++) {
			addNote("周记" + i); // 23 notes: three pages
		}
		// The first load fails and the list has no adapter; the downward stroke after it retries
		// with the server back.
		NotesMainActivity notes = failing(() -> start(NotesMainActivity.class));
		ListView lv = (ListView) notes.findViewById(R.id.lvNotes);
		stroke(lv, 100, 10, 100, 400); // pulled down after the failed first load
		pagesPastFailures(lv);

		// Switching to the drawing tab while requests fail leaves its timeline empty until the
		// stroke below retries it.
		failing(() -> notes.findViewById(R.id.btn_mode_shift_draw).performClick());
		ListView draw = (ListView) notes.findViewById(R.id.drawnotes_child_listview);
		stroke(draw, 100, 10, 100, 400);
		// The first timeline page shows 5 dates, and "more" adds the sixth.
		waitFor(() -> draw.getAdapter() != null && rows(draw) == 5);
		failing(() -> footer(draw).performClick());
		assertEquals("更多", footer(draw).getText().toString());
		footer(draw).performClick();
		waitFor(() -> rows(draw) == 6);
		failing(() -> pullDown(draw));
		assertEquals("下拉或点击刷新", header(draw));
	}

	@Test
	public void manageScreenRecoversFromFailedLoadsAndDropsADeletedNote() throws Exception {
		launch();
		for (int i = 1; i <= 10; i++) {
			addNote("周记" + i);
		}
		NotesMangerActivity manage = failing(() -> start(NotesMangerActivity.class));
		ListView lv = (ListView) manage.findViewById(R.id.lvNotes);
		stroke(lv, 100, 10, 100, 400);
		pagesPastFailures(lv);

		// Adapter position 0 is the header, so data row 1 is adapter position 2, whose delete
		// button is pressed next.
		String gone = row(lv, 1).get("n_id");
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.btnDelNotes).performClick();
		dialog().findViewById(R.id.okcancel_dialog_ok).performClick();
		// After the delete, the list reloads from page 1, so 10 rows come back and row 1 now holds
		// a different note.
		waitFor(() -> rows(lv) == 10); // reloaded from page 1
		assertFalse(gone.equals(row(lv, 1).get("n_id")));
		// A delete confirmed while requests fail must still report the failure as a toast.
		failing(() -> {
			lv.getAdapter().getView(1, null, lv).findViewById(R.id.btnDelNotes).performClick();
			return dialog().findViewById(R.id.okcancel_dialog_ok).performClick();
		});
		assertEquals("网络未连接", toast());
	}

	@Test
	public void aSaveOrSearchThatFailsAfterOneThatWorkedShowsTheFailure() throws Exception {
		launch();
		EditNotesActivity add = save(start(EditNotesActivity.class, "EditFlag", "NEW"), "周报", "内容");
		assertEquals("笔记保存成功！", dialogText(R.id.dialog_message_ok));
		// Cancelling only closes the result dialog, so the same form can press save again while
		// requests fail.
		dialog().cancel(); // the form stays
		failing(() -> add.findViewById(R.id.btnEditNotes).performClick());
		assertEquals("网络未连接", toast());
		EditNotesActivity edit = save(start(EditNotesActivity.class, "EditFlag", "EDIT", "n_id", "13"), "改善提案", "内容");
		assertEquals("笔记修改成功！", dialogText(R.id.dialog_message_ok));
		dialog().cancel();
		failing(() -> edit.findViewById(R.id.btnEditNotes).performClick());
		assertEquals("网络未连接", toast());

		NotesSerachActivity search = start(NotesSerachActivity.class);
		type(search, R.id.search_keyword, "检查");
		search.findViewById(R.id.btnSearchNotes).performClick();
		// The starting data holds two notes that match this keyword.
		waitFor(() -> text(search, R.id.search_num).equals("共搜索到2条结果"));
		type(search, R.id.search_keyword, "AQL");
		failing(() -> search.findViewById(R.id.btnSearchNotes).performClick());
		assertEquals("网络未连接", toast());
	}

	@Test
	public void screensLeftWhileTheyLoadIgnoreTheLateReply() throws Exception {
		launch();
		DrawPadActivity pad;
		// Requests made inside this block are answered only after it exits, so each screen is left
		// while its load is still pending.
		synchronized (server()) { // the stand-in answers nothing until the screens are left
			ActivityController<NotesMainActivity> home = Robolectric.buildActivity(NotesMainActivity.class).setup();
			home.get().findViewById(R.id.btn_mode_shift_draw).performClick();
			idle();
			home.pause().stop().destroy(); // text list and timeline both still loading
			pad = start(DrawPadActivity.class, "n_name", "N20240615083000");
			pad.findViewById(R.id.btnRed).performClick(); // the drawing is still downloading
			// The back key on the pad finishes it at once; no save prompt is shown.
			pad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(pad.isFinishing());
		}
		// tasksDone delivers the late replies to the screens already left. The test asserts
		// nothing about them, so it passes as long as handling them does not throw.
		tasksDone();
		waitFor(() -> pad(pad) != null);
	}

	@Test
	public void springMenusOpenAndClose() throws Exception {
		NotesMainActivity notes = notesHome();
		ViewGroup menus = (ViewGroup) notes.findViewById(R.id.note_menus_wrapper);
		View toggle = notes.findViewById(R.id.note_relativelayout_shrink);
		assertShown(menus, true);
		toggle.performClick();
		assertShown(menus, false);
		toggle.performClick();
		assertShown(menus, true);
		// An item tap leaves the menu open, so the following toggle closes it.
		menus.getChildAt(2).performClick(); // an item leaves them open: the next tap closes
		toggle.performClick();
		assertShown(menus, false);

		NotesDetailsActivity detail = start(NotesDetailsActivity.class, "n_id", "13");
		ViewGroup detailMenus = (ViewGroup) detail.findViewById(R.id.detial_menus_wrapper);
		// The detail screen's menu has four items, all of which assertShown checks.
		assertEquals(4, detailMenus.getChildCount());
		assertShown(detailMenus, true);
		detail.findViewById(R.id.detial_relativelayout_shrink).performClick();
		assertShown(detailMenus, false);
		detail.findViewById(R.id.detial_relativelayout_shrink).performClick();
		assertShown(detailMenus, true);
	}

	private static void assertShown(ViewGroup menus, boolean shown) {
		// Checks every item: shown means VISIBLE and clickable; hidden means INVISIBLE, not GONE,
		// and not clickable.
		for (int i = 0; i < menus.getChildCount(); i++) {
			View item = menus.getChildAt(i);
			assertEquals(shown ? View.VISIBLE : View.INVISIBLE, item.getVisibility());
			assertEquals(shown, item.isClickable());
		}
	}

	private static void checkPaint(ShadowCanvas c, int i, int color, float width) {
		// i counts the paths drawn on this canvas in order; a delta of 0 demands the exact stroke
		// width.
		Paint p = c.getDrawnPathPaint(i);
		assertEquals(color, p.getColor());
		assertEquals(width, p.getStrokeWidth(), 0);
	}

	@Test
	public void padPensEraserUndoRedoAndClear() throws Exception {
		launch();
		DrawPadActivity pad = start(DrawPadActivity.class);
		DrawPadView pv = pad(pad);
		pad.findViewById(R.id.btnRed).performClick();
		pad.findViewById(R.id.btnPenMax).performClick();
		stroke(pv, 10, 10, 100, 100);
		pad.findViewById(R.id.btnEraser).performClick();
		stroke(pv, 10, 100, 100, 10);
		pad.findViewById(R.id.btnBlue).performClick();
		pad.findViewById(R.id.btnPenMid).performClick();
		stroke(pv, 50, 10, 50, 100);
		ShadowCanvas c = canvas(pv);
		assertEquals(3, c.getPathPaintHistoryCount());
		// Red with the max pen is width 8, the eraser is white at width 50, and blue with the mid
		// pen is width 5.
		checkPaint(c, 0, Color.RED, 8);
		checkPaint(c, 1, Color.WHITE, 50);
		checkPaint(c, 2, Color.BLUE, 5);

		// Two undos leave 1 saved path. The canvas is fetched again because undo replaces it
		// before replaying.
		pad.findViewById(R.id.btnUndo).performClick();
		pad.findViewById(R.id.btnUndo).performClick();
		assertEquals(1, pv.savePath.size());
		c = canvas(pv); // the canvas is made anew and the strokes left are replayed
		assertEquals(1, c.getPathPaintHistoryCount());
		checkPaint(c, 0, Color.RED, 8);
		pad.findViewById(R.id.btnRedo).performClick();
		assertEquals(2, pv.savePath.size());
		// Redo draws onto the canvas made by the undo, which now holds two paths, the second being
		// the eraser stroke.
		assertEquals(2, c.getPathPaintHistoryCount());
		checkPaint(c, 1, Color.WHITE, 50);
		pad.findViewById(R.id.btnRedo).performClick();
		pad.findViewById(R.id.btnRedo).performClick(); // nothing left to redo
		assertEquals(3, pv.savePath.size());

		pad.findViewById(R.id.btnClear).performClick();
		assertEquals("将为您清除所有记录，清除前是否保存？", dialogText(R.id.dialog_message_okcancel));
		dialog().findViewById(R.id.okcancel_dialog_cancel).performClick(); // 不保存
		// Clearing without saving sets clearFlag and records 3 cleared paths in clearPathCount.
		assertTrue(pv.clearFlag);
		assertEquals(3, pv.clearPathCount);
		pad.findViewById(R.id.btnClear).performClick(); // nothing new: clears without asking
		assertFalse(dialog().isShowing());
		// Closing still asks to save, even though the strokes were cleared.
		pad.findViewById(R.id.btnClose).performClick();
		assertEquals("是否保存笔记？", dialogText(R.id.dialog_message_okcancel));
	}

	@Test
	public void failedUploadLeavesTheDrawingUnsaved() throws Exception {
		launch();
		// An empty jobNo makes the server refuse the upload.
		CommonApplication.jobNo = ""; // the stand-in refuses an upload without empNum
		DrawPadActivity pad = start(DrawPadActivity.class);
		stroke(pad(pad), 10, 10, 100, 100);
		pad.findViewById(R.id.btnSave).performClick();
		waitFor(() -> "保存失败！".equals(toast()));
		pad.findViewById(R.id.btnClose).performClick();
		// After a failed save, close asks to save instead of finishing.
		assertFalse(pad.isFinishing());
		assertEquals("是否保存笔记？", dialogText(R.id.dialog_message_okcancel));
		dialog().findViewById(R.id.okcancel_dialog_cancel).performClick();
		assertTrue(pad.isFinishing());
	}

	/** Pens keep their own paint, a clear cannot be undone, a failed save keeps the pad, a pad built from XML saves. */
	@Test
	public void padStrokesKeepTheirPenClearIsFinalAndOnlyASavedPadIsCleared() throws Exception {
		launch();
		DrawPadActivity pad = start(DrawPadActivity.class);
		DrawPadView pv = pad(pad);
		stroke(pv, 10, 10, 100, 100); // blue 5
		// The pen is set by calling the view's methods directly, bypassing the buttons.
		pv.PenSetColor(Color.RED);
		pv.PenSetWidth(8);
		stroke(pv, 50, 10, 50, 100);
		pad.findViewById(R.id.btnUndo).performClick();
		// After the undo, the first stroke is replayed in its own blue at width 5, not in the
		// current red at width 8.
		checkPaint(canvas(pv), 0, Color.BLUE, 5); // replayed with its own pen
		pad.findViewById(R.id.btnRedo).performClick();
		pad.findViewById(R.id.btnClear).performClick();
		dialog().findViewById(R.id.okcancel_dialog_cancel).performClick(); // 不保存
		int drawn = canvas(pv).getPathPaintHistoryCount();
		// After the clear, undo restores nothing: two paths remain saved and nothing new is drawn.
		pad.findViewById(R.id.btnUndo).performClick(); // nothing cleared comes back
		assertEquals(2, pv.savePath.size());
		assertEquals(drawn, canvas(pv).getPathPaintHistoryCount());

		// A pad made through the two-argument constructor has no name extra, so the drawing name
		// must not contain "Nnull".
		DrawPadView xml = new DrawPadView(pad, (android.util.AttributeSet) null); // as a layout inflates it
		xml.initCanvas();
		xml.initPaint();
		xml.SaveCurrentImage(0);
		waitFor(() -> "保存成功！".equals(toast()));
		assertFalse(serverDrawings().toString().contains("Nnull")); // named by its time, as a new pad is

		// A new stroke gives the pad something to save again.
		stroke(pv, 10, 100, 100, 10);
		CommonApplication.jobNo = ""; // the stand-in refuses an upload without empNum
		pad.findViewById(R.id.btnClear).performClick();
		dialog().findViewById(R.id.okcancel_dialog_ok).performClick(); // 保存, then clear
		waitFor(() -> "保存失败！".equals(toast()));
		// clearPathCount stays at the 2 from the earlier clear, showing the failed save skipped
		// the clear that was to follow it.
		assertEquals(2, pv.clearPathCount); // not cleared: the drawing is still there to save
	}
}
