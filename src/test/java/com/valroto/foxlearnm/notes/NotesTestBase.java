/*
 * Helpers for the notes tests. They reach the notes screens, start activities with string extras,
 * and read list rows through adapters that put a header at position 0 and a footer at the last
 * position. Other helpers make every server request fail for a while, wait for AsyncTasks, feed
 * touch strokes and read a pad's canvas record. For comparison, the server's notes and drawings
 * are also read directly through the app's DAO.
 */
package com.valroto.foxlearnm.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.notes.NotesMainActivity;
import com.valroto.foxlearnm.view.utils.DrawPadView;

import foxlearn.server.FoxServer;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/** Helpers of the notes area's tests. */
public abstract class NotesTestBase extends AppTestBase {

	/** Launcher → learning-centre grid 5 → notes home, text list loaded. */
	static NotesMainActivity notesHome() throws Exception {
		Activity main = launch();
		// Grid cell 5 of the launcher opens the notes home, which next(main) then takes from the
		// started intents.
		clickGrid(main, 5);
		NotesMainActivity notes = next(main);
		ListView lv = (ListView) notes.findViewById(R.id.lvNotes);
		// The adapter is set only once the first page has arrived.
		waitFor(() -> lv.getAdapter() != null);
		return notes;
	}

	/** Opens the handwritten tab and waits for the first timeline page. */
	static ListView drawTab(NotesMainActivity notes) throws Exception {
		notes.findViewById(R.id.btn_mode_shift_draw).performClick();
		idle();
		ListView lv = (ListView) notes.findViewById(R.id.drawnotes_child_listview);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent it = new Intent();
		// Extras come as key and value pairs: start(X, "n_id", "12") puts one extra, and an odd
		// count throws at the last key. setup() runs the activity through create, start and
		// resume.
		for (int i = 0; i < extras.length; i += 2) {
			it.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(c, it).setup().get();
	}

	static int rows(ListView lv) {
		// Subtracts the header and footer rows: an adapter count of 12 means 10 notes.
		return lv.getAdapter().getCount() - 2;
	}

	static TextView footer(ListView lv) {
		// getView with no convertView builds a fresh view from the adapter's current state; its
		// first child holds the footer label.
		return (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	static String header(ListView lv) {
		return ((TextView) ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0)).getText().toString();
	}

	/** Runs {@code load} while every request to the stand-in fails (as when it is down), until the app toasts. */
	static <T> T failing(Callable<T> load) throws Exception {
		// Setting the server's private data field to null makes every request fail. The swap is
		// made under the server's lock, which is also what its replies wait on.
		Field f = FoxServer.class.getDeclaredField("data");
		f.setAccessible(true);
		Object data;
		synchronized (server()) {
			data = f.get(server());
			f.set(server(), null);
		}
		// Waiting for a toast newer than this count ties the wait to the app reporting the
		// failure.
		int toasts = ShadowToast.shownToastCount();
		try {
			T t = load.call();
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
			return t;
		} finally {
			// Restored in finally, so a throwing load or a timed-out wait still leaves the data
			// back in place.
			synchronized (server()) {
				f.set(server(), data);
			}
		}
	}

	/** Waits until the AsyncTasks started so far have ended and their results have been handled. */
	static void tasksDone() throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after the
		// tasks queued before it. idle() then delivers their results on the main looper.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		idle();
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> row(ListView lv, int i) {
		// Skips the header at adapter position 0.
		return (Map<String, String>) lv.getAdapter().getItem(i + 1);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void menu(Activity a, int wrapper, int item) {
		((ViewGroup) a.findViewById(wrapper)).getChildAt(item).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	static View group(ListView lv, int i) {
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	static GridView cells(View group) {
		return (GridView) group.findViewById(R.id.image_grid);
	}

	static void longPress(GridView g, int cell) {
		// Calls the listener directly with a null view, passing the cell as both position and id.
		g.getOnItemLongClickListener().onItemLongClick(g, null, cell, cell);
	}

	static DrawPadView pad(Activity a) {
		// The pad view is the first child of the imgv container.
		return (DrawPadView) ((ViewGroup) a.findViewById(R.id.imgv)).getChildAt(0);
	}

	static void stroke(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Five moves at equal steps: a stroke from x 10 to x 100 moves through 28, 46, 64, 82 and
		// 100. All events share one timestamp.
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5,
					y0 + (y1 - y0) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** What the pad's bitmap canvas has had drawn on it since it was made. */
	static ShadowCanvas canvas(DrawPadView pv) throws Exception {
		Field f = DrawPadView.class.getDeclaredField("mCanvas");
		f.setAccessible(true);
		// mCanvas is private. Reading it on each call picks up a canvas replaced by undo, and its
		// shadow records the paths drawn on it.
		return Shadow.extract(f.get(pv));
	}

	/** The user's notes as the stand-in holds them, newest first, through the app's own DAO. */
	static List<Map<String, String>> serverNotes() throws Exception {
		Map<String, String> m = new HashMap<>();
		m.put("tableName", "GetAllNotes");
		// A single page of 100 is read as the whole list.
		m.put("pageNow", "1");
		m.put("pageSize", "100");
		m.put("empNum", CommonApplication.jobNo);
		return new TableTools().getAllNotes(UrlConst.baseUrl, m).getMyNotes();
	}

	/** The user's drawings on the stand-in: date groups of {id, imageurl}. */
	static List<Map<String, Object>> serverDrawings() {
		Map<String, String> m = new HashMap<>();
		m.put("tableName", "DrawNotes");
		m.put("pageNow", "1");
		m.put("pageSize", "100");
		m.put("empNum", CommonApplication.jobNo);
		try {
			return new TableTools().getListTMapTObj(UrlConst.baseUrl, m);
		} catch (Exception e) {
			// Wrapped so that callers need no throws clause.
			throw new AssertionError(e);
		}
	}
}
