/*
 * Runs the notes screens: the text-note list and its detail view, create and edit, the manage and
 * search screens, and the handwritten timeline with its draw pad. Each test starts from
 * notesHome() and follows the activities it starts with next(). Asynchronous loads are awaited
 * with waitFor. Menu entries are picked by index within a menu wrapper. Results are checked on
 * screen and also in what the server holds, through serverNotes and serverDrawings.
 */
package com.valroto.foxlearnm.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.notes.DrawPadActivity;
import com.valroto.foxlearnm.view.notes.EditNotesActivity;
import com.valroto.foxlearnm.view.notes.NotesDetailsActivity;
import com.valroto.foxlearnm.view.notes.NotesMainActivity;
import com.valroto.foxlearnm.view.notes.NotesMangerActivity;
import com.valroto.foxlearnm.view.notes.NotesSerachActivity;
import com.valroto.foxlearnm.view.utils.DrawPadView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The notes jobs, from the launcher against the stand-in. */
public class NotesJobsTest extends NotesTestBase {

	@Test
	public void browseTextNotesPagesAndOpensANote() throws Exception {
		NotesMainActivity notes = notesHome();
		ListView lv = (ListView) notes.findViewById(R.id.lvNotes);
		// The first page holds ten notes.
		assertEquals(10, rows(lv));
		assertEquals("改善提案", row(lv, 0).get("note_title"));
		footer(lv).performClick();
		// The footer loads the remaining three, 13 in all, and changes its text to 没有更多了 once none
		// are left.
		waitFor(() -> rows(lv) == 13);
		assertEquals("没有更多了", footer(lv).getText().toString());
		// List positions count a header, so position 1 is data row 0 (改善提案, note 13) and position
		// 2 is note 12.
		lv.performItemClick(null, 2, 2);
		NotesDetailsActivity detail = next(notes);
		assertEquals("12", detail.getIntent().getStringExtra("n_id"));
	}

	@Test
	public void viewANoteAndItsMenu() throws Exception {
		NotesMainActivity notes = notesHome();
		((ListView) notes.findViewById(R.id.lvNotes)).performItemClick(null, 1, 1);
		NotesDetailsActivity detail = next(notes);
		// The detail fields are empty until the note has loaded.
		waitFor(() -> !text(detail, R.id.tvDetaTitle).isEmpty());
		assertEquals("   标题：改善提案", text(detail, R.id.tvDetaTitle));
		assertEquals("   笔记编号：13", text(detail, R.id.tvDetaNId));
		assertEquals("治具定位销磨损导致偏位，建议改用淬火钢。", text(detail, R.id.tvDetaContent).trim());
		assertTrue(text(detail, R.id.tvDetaSavaDate).matches("   修改时间：\\d{4}-04-26 11:15:00"));

		// menu 1 reloads what the server holds now (changed elsewhere meanwhile)
		EditNotesActivity other = start(EditNotesActivity.class, "EditFlag", "EDIT", "n_id", "13");
		waitFor(() -> !text(other, R.id.etNewNotesTitle).isEmpty());
		type(other, R.id.etNewNotesTitle, "改善提案二");
		other.findViewById(R.id.btnEditNotes).performClick();
		waitFor(() -> dialog() != null && dialogText(R.id.dialog_message_ok).equals("笔记修改成功！"));
		menu(detail, R.id.detial_menus_wrapper, 1);
		waitFor(() -> text(detail, R.id.tvDetaTitle).equals("   标题：改善提案二"));

		menu(detail, R.id.detial_menus_wrapper, 3);
		assertTrue(next(detail) instanceof NotesSerachActivity);

		// Menu 2 asks for confirmation. OK finishes the detail screen at once, and the toast
		// arrives only when the delete returns.
		menu(detail, R.id.detial_menus_wrapper, 2);
		assertEquals("确认删除吗？", dialogText(R.id.dialog_message_okcancel));
		dialog().findViewById(R.id.okcancel_dialog_ok).performClick();
		assertTrue(detail.isFinishing());
		waitFor(() -> "删除成功".equals(toast()));
		// One of the 13 notes is gone.
		assertEquals(12, serverNotes().size());
		assertFalse(serverNotes().toString().contains("改善提案"));
	}

	@Test
	public void createANote() throws Exception {
		NotesMainActivity notes = notesHome();
		menu(notes, R.id.note_menus_wrapper, 0);
		EditNotesActivity edit = next(notes);
		assertEquals("创建笔记", text(edit, R.id.activity_main_child_title));
		type(edit, R.id.etNewNotesTitle, "周报");
		edit.findViewById(R.id.btnEditNotes).performClick();
		// With the content still empty, the save is refused with a toast and nothing is sent.
		assertEquals("标题和内容不能为空！", toast());
		type(edit, R.id.etNewNotesContent, "本周完成治具改善。");
		edit.findViewById(R.id.btnEditNotes).performClick();
		waitFor(() -> dialog() != null && dialogText(R.id.dialog_message_ok).equals("笔记保存成功！"));
		// OK on the success dialog closes the edit screen.
		dialog().findViewById(R.id.okdialog_ok).performClick();
		assertTrue(edit.isFinishing());

		ListView lv = (ListView) notes.findViewById(R.id.lvNotes);
		// A pull-down reloads the home list, where the new note comes first; the server then holds
		// 13 plus 1, 14 notes.
		pullDown(lv);
		waitFor(() -> "周报".equals(row(lv, 0).get("note_title")));
		assertEquals("本周完成治具改善。", row(lv, 0).get("note_content"));
		assertEquals(14, serverNotes().size());
	}

	@Test
	public void editANote() throws Exception {
		NotesMainActivity notes = notesHome();
		((ListView) notes.findViewById(R.id.lvNotes)).performItemClick(null, 2, 2);
		NotesDetailsActivity detail = next(notes);
		// Menu 0 on the detail screen replaces it with the edit screen, which loads note 12 into
		// its fields.
		menu(detail, R.id.detial_menus_wrapper, 0);
		assertTrue(detail.isFinishing());
		EditNotesActivity edit = next(detail);
		assertEquals("修改笔记", text(edit, R.id.activity_main_child_title));
		waitFor(() -> text(edit, R.id.etNewNotesTitle).equals("读书计划"));
		assertEquals("本月读完《精益思想》，每周写一篇心得。", text(edit, R.id.etNewNotesContent));
		type(edit, R.id.etNewNotesContent, "本月读完《精益思想》与《改善》。");
		edit.findViewById(R.id.btnEditNotes).performClick();
		waitFor(() -> dialog() != null && dialogText(R.id.dialog_message_ok).equals("笔记修改成功！"));

		List<Map<String, String>> all = serverNotes();
		assertEquals(13, all.size());
		assertEquals("12", all.get(0).get("n_id")); // edited note is now the newest
		assertEquals("本月读完《精益思想》与《改善》。", all.get(0).get("note_content"));
	}

	@Test
	public void manageNotesDeletesOnTheServer() throws Exception {
		NotesMainActivity notes = notesHome();
		menu(notes, R.id.note_menus_wrapper, 1);
		NotesMangerActivity manage = next(notes);
		ListView lv = (ListView) manage.findViewById(R.id.lvNotes);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(10, rows(lv));
		// Adapter position 2 is the 读书计划 note; its row shows a delete button.
		View second = lv.getAdapter().getView(2, null, lv);
		assertEquals(View.VISIBLE, second.findViewById(R.id.btnDelNotes).getVisibility());
		second.findViewById(R.id.btnDelNotes).performClick();
		dialog().findViewById(R.id.okcancel_dialog_ok).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(12, serverNotes().size());
		assertFalse(serverNotes().toString().contains("读书计划"));

		// In the manage screen a tap opens the edit screen for note 13 rather than its detail.
		lv.performItemClick(null, 1, 1);
		Intent it = shadowOf(manage).getNextStartedActivity();
		assertEquals(EditNotesActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("EDIT", it.getStringExtra("EditFlag"));
		assertEquals("13", it.getStringExtra("n_id"));
	}

	@Test
	public void searchNotes() throws Exception {
		NotesMainActivity notes = notesHome();
		menu(notes, R.id.note_menus_wrapper, 2);
		NotesSerachActivity search = next(notes);
		// An empty keyword is refused with a toast before any search is sent.
		search.findViewById(R.id.btnSearchNotes).performClick();
		assertEquals("请输入关键字后搜索...", toast());

		type(search, R.id.search_keyword, "检查");
		search.findViewById(R.id.btnSearchNotes).performClick();
		// The result count is shown in text once the search returns.
		waitFor(() -> text(search, R.id.search_num).equals("共搜索到2条结果"));
		ListView lv = (ListView) search.findViewById(R.id.SearchNotes);
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		NotesDetailsActivity detail = next(search);
		waitFor(() -> text(detail, R.id.tvDetaTitle).equals("   标题：5S检查清单"));

		type(search, R.id.search_keyword, "AQL"); // only in another user's note
		search.findViewById(R.id.btnSearchNotes).performClick();
		waitFor(() -> text(search, R.id.search_num).equals("共搜索到0条结果"));
	}

	@Test
	public void handwrittenTimeline() throws Exception {
		NotesMainActivity notes = notesHome();
		ListView lv = drawTab(notes);
		// Five date groups on the first page; the footer adds one more.
		assertEquals(5, rows(lv));
		View first = group(lv, 0);
		GridView cells = cells(first);
		// The first group shows a "new" cell at position 0 and one drawing, whose "new" marker is
		// hidden.
		assertEquals(2, cells.getAdapter().getCount());
		View plus = cells.getAdapter().getView(0, null, cells);
		assertEquals(View.VISIBLE, plus.findViewById(R.id.timeline_child_new).getVisibility());
		ImageView thumb = (ImageView) cells.getAdapter().getView(1, null, cells).findViewById(R.id.timeline_child_img);
		assertEquals(View.GONE, ((View) thumb.getParent()).findViewById(R.id.timeline_child_new).getVisibility());
		// Thumbnails are fetched asynchronously.
		waitFor(() -> thumb.getDrawable() != null);

		footer(lv).performClick();
		waitFor(() -> rows(lv) == 6);
		assertEquals("没有更多了", footer(lv).getText().toString());

		// The "new" cell opens an empty draw pad with no extras; a drawing cell passes its name as
		// n_name.
		cells.performItemClick(null, 0, 0);
		Intent newPad = shadowOf(notes).getNextStartedActivity();
		assertEquals(DrawPadActivity.class.getName(), newPad.getComponent().getClassName());
		assertNull(newPad.getExtras());
		cells.performItemClick(null, 1, 1);
		assertEquals("N20240615083000", shadowOf(notes).getNextStartedActivity().getStringExtra("n_name"));

		// Group 3 has no "new" cell: its cell 1 is N20240308101500 and its cell 0 is
		// N20240308163000.
		GridView march = cells(group(lv, 3));
		longPress(march, 1);
		dialog().findViewById(R.id.notes_list_edit).performClick();
		assertEquals("N20240308101500", shadowOf(notes).getNextStartedActivity().getStringExtra("n_name"));
		// Deleting cell 0 removes it from the grid at once; the server deletion is awaited
		// separately, and the other drawing stays.
		longPress(march, 0);
		dialog().findViewById(R.id.notes_list_delete).performClick();
		assertEquals(1, cells(group(lv, 3)).getAdapter().getCount());
		waitFor(() -> !serverDrawings().toString().contains("N20240308163000"));
		assertTrue(serverDrawings().toString().contains("N20240308101500"));
	}

	@Test
	public void drawSaveAndReopen() throws Exception {
		NotesMainActivity notes = notesHome();
		ListView lv = drawTab(notes);
		cells(group(lv, 0)).performItemClick(null, 0, 0);
		DrawPadActivity pad = next(notes);
		DrawPadView pv = pad(pad);
		// The red button sets the colour before the stroke is drawn.
		pad.findViewById(R.id.btnRed).performClick();
		stroke(pv, 40, 40, 200, 200);
		pad.findViewById(R.id.btnSave).performClick();
		waitFor(() -> "保存成功！".equals(toast()));
		pad.findViewById(R.id.btnClose).performClick();
		assertTrue(pad.isFinishing()); // saved: closes without asking

		// After the save, a pull-down shows a group dated today at the top.
		pullDown(lv);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		waitFor(() -> ((TextView) group(lv, 0).findViewById(R.id.show_time)).getText().toString().equals(today));
		GridView cells = cells(group(lv, 0));
		// The "new" cell plus the saved drawing.
		assertEquals(2, cells.getAdapter().getCount());
		String name = ((Map<?, ?>) cells.getAdapter().getItem(1)).get("imageurl").toString();
		// The saved name has the same N-plus-14-digits form as the names the server already holds.
		assertTrue(name.matches("N\\d{14}"));
		ImageView thumb = (ImageView) cells.getAdapter().getView(1, null, cells).findViewById(R.id.timeline_child_img);
		waitFor(() -> thumb.getDrawable() != null); // smallPic served back

		// Reopening downloads the full picture before the pad view exists.
		cells.performItemClick(null, 1, 1);
		DrawPadActivity again = next(notes);
		waitFor(() -> pad(again) != null); // bigPic downloaded from drawUrl
		stroke(pad(again), 60, 60, 100, 200);
		again.findViewById(R.id.btnSave).performClick();
		// savePathCount reaching 1 marks the save of the reopened drawing.
		waitFor(() -> pad(again).savePathCount == 1);
		assertEquals("保存成功！", toast());
		assertEquals(1, count(serverDrawings().toString(), name)); // same drawing overwritten, none added
	}

	/**
	 * Counts matches by splitting on part; a limit of -1 keeps trailing empty strings. For
	 * example, "aXbX" split on "X" gives three pieces, so the count is 2.
	 */
	private static int count(String s, String part) {
		return s.split(part, -1).length - 1;
	}
}
