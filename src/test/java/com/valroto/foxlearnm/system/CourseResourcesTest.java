/*
 * Checks the course video and document screens opened from my courses. Before each test,
 * ShadowMediaPlayer is given a picture size and a length of LEN ms for the server's two videos, so
 * playback, seeking and completion can run on Robolectric's clock. course() opens a screen through
 * the launcher, and play() raises its surface so the player starts. logged() reads the server's
 * log lists by reflection to check what playing and leaving record. The document tests check a
 * download, opening and deleting it, a byte range fetched inclusively, and a server that refuses
 * ranges.
 */
package com.valroto.foxlearnm.system;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.MainActivity;
import com.valroto.foxlearnm.view.dao.service.FileDownloadThread;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.media.DocumentSourceListActivity;
import com.valroto.foxlearnm.view.utils.media.FullMediaActivity;
import com.valroto.foxlearnm.view.utils.media.MediaActivity;
import com.valroto.foxlearnm.view.utils.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Course videos and course documents, opened from a "点击查看" cell of my courses. */
public class CourseResourcesTest extends AppTestBase {

	/** Length in ms that the shadowed MediaPlayer gives each of the stand-in's videos. */
	static final int LEN = 1000;

	@Before
	public void videos() {
		// the stand-in's videos have a picture: ShadowMediaPlayer reports no size unless told
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 320);
			ReflectionHelpers.setField(shadow, "videoHeight", 240);
		});
		for (String v : new String[] { "v1.mp4", "v2.mp4" }) {
			// A preparation delay of 0 makes each video ready at once.
			ShadowMediaPlayer.addMediaInfo(video(v), new ShadowMediaPlayer.MediaInfo(LEN, 0));
		}
	}

	static DataSource video(String name) {
		// Media info is keyed by this data source, so the URL must match the one the app plays.
		return DataSource.toDataSource(UrlConst.SERVER + "/iedu/media/" + name);
	}

	/** Taps the "点击查看" cell of course {@code cid} in my courses and returns the screen it opens. */
	static <T extends Activity> T course(int cid) throws Exception {
		MainActivity main = launch();
		clickGrid(main, 0);
		Activity courses = next(main);
		// The course cells appear only after the course list loads.
		waitFor(() -> courses.findViewById(cid) != null);
		courses.findViewById(cid).performClick();
		// The tap may start the next screen only after a further load, hence the second wait.
		waitFor(() -> shadowOf(courses).peekNextStartedActivity() != null);
		return next(courses);
	}

	/** The surface comes up, as on a device, and the player's delayed start runs. */
	static MediaPlayer play(Activity a) {
		SurfaceView view = (SurfaceView) a.findViewById(R.id.surfaceview);
		// Iterates over a copy, so a callback that adds or removes callbacks cannot disturb the
		// loop.
		for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			c.surfaceCreated(view.getHolder());
		}
		// Advances the main looper by 100 ms so the player's delayed start runs.
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		return ((Player) ReflectionHelpers.getField(a, "player")).mediaPlayer;
	}

	/** How many entries of the stand-in's log list (studyLogs, playLogs) name the media. */
	static long logged(String list, String field, String mediaId) {
		try {
			synchronized (server()) {
				// The lists name the media in different fields: mediaId in studyLogs and media_id
				// in playLogs.
				List<?> l = ReflectionHelpers.getField(ReflectionHelpers.getField(server(), "data"), list);
				return l.stream().filter(x -> mediaId.equals(ReflectionHelpers.getField(x, field))).count();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void videoCoursePlaysPagesGoesFullScreenAndBackAndLogs() throws Exception {
		// Counts taken first, so the checks below look only at the increase.
		long studied = logged("studyLogs", "mediaId", "1131"), played = logged("playLogs", "media_id", "1131");
		MediaActivity media = course(113);
		MediaPlayer mp = play(media);
		assertEquals("正在播放：劳动法基础", SettingsTest.text(media, R.id.activity_main_child_title));
		assertTrue(mp.isPlaying());
		tap(media, R.id.btn_pause_continue);
		assertFalse(mp.isPlaying());
		tap(media, R.id.surfaceview);
		assertTrue(mp.isPlaying());
		SeekBar bar = (SeekBar) media.findViewById(R.id.meida_skbProgress);
		bar.setProgress(50);
		((SeekBar.OnSeekBarChangeListener) ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener")).onStopTrackingTouch(bar);
		idle();
		assertEquals(LEN / 2, mp.getCurrentPosition());

		tap(media, R.id.media_add_favorit_btn);
		toast("收藏成功！");
		// The second tap adds the same course again and gets the duplicate message.
		tap(media, R.id.media_add_favorit_btn);
		toast("您已经添加过该课程！");

		// the first lecture plays to its end (over a quarter of it in real time): studied, next one starts
		Thread.sleep(LEN / 4 + 50);
		ShadowLooper.idleMainLooper(LEN, MILLISECONDS);
		assertEquals(video("v2.mp4"), shadowOf(mp).getDataSource());
		waitFor(() -> logged("studyLogs", "mediaId", "1131") == studied + 1);
		tap(media, R.id.btn_previus);
		assertEquals(video("v1.mp4"), shadowOf(mp).getDataSource());
		tap(media, R.id.btn_next);
		assertEquals(video("v2.mp4"), shadowOf(mp).getDataSource());

		tap(media, R.id.media_full_screen_btn);
		// Going full screen finishes the small screen and starts FullMediaActivity.
		assertTrue(media.isFinishing());
		FullMediaActivity full = next(media);
		MediaPlayer fmp = play(full);
		assertTrue(fmp.isPlaying());
		View controls = full.findViewById(R.id.full_media_controller);
		// The controls start hidden; a short tap shows them and also pauses playback.
		assertEquals(View.INVISIBLE, controls.getVisibility());
		long t = SystemClock.uptimeMillis();
		full.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		full.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		idle();
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertFalse(fmp.isPlaying());
		// The minimise button finishes the full screen and returns to a new MediaActivity.
		tap(full, R.id.media__btn_toMin);
		assertTrue(full.isFinishing());
		MediaActivity small = next(full);
		assertTrue(play(small).isPlaying());

		// leaving books the play time of the first lecture (its played quarter) with the stand-in
		tap(small, R.id.activity_main_child_back_btn);
		assertTrue(small.isFinishing());
		waitFor(() -> logged("playLogs", "media_id", "1131") == played + 1);
	}

	@Test
	public void documentCourseDownloadsOpensAndDeletesItsFile() throws Exception {
		DocumentSourceListActivity docs = course(110);
		assertEquals("SMT生产工艺", SettingsTest.text(docs, R.id.activity_main_child_title));
		// The course bundle carries the course id 110 as a string.
		assertEquals("110", docs.getIntent().getBundleExtra("course").getString("cid"));
		File local = new File(Environment.getExternalStorageDirectory(), "download/doc1.pdf");
		GridView grid = (GridView) docs.findViewById(R.id.reccommend_child_gridview);
		// Tapping the first document downloads it and then starts a viewer intent.
		grid.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(docs).peekNextStartedActivity() != null);
		Intent open = shadowOf(docs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		assertEquals(Uri.fromFile(local), open.getData());
		// The downloaded file must match the server's copy byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/foxlearn/server/files/media/doc1.pdf")),
				Files.readAllBytes(local.toPath()));

		// A long press asks for confirmation; confirming deletes the local file and toasts.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.okcancel_dialog_ok).performClick();
		assertFalse(local.exists());
		assertEquals("删除成功!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void documentRangesKeepTheirLastByteAndAFailedRangeEndsTheDownload() throws Exception {
		// reads that stop one byte short of a range's end (1024 of 0-1024) still fetch that byte
		File part = File.createTempFile("range", ".part");
		// run() is called directly, so the download finishes before the assertion. The range 0 to
		// 1024 is inclusive: 1025 bytes.
		new FileDownloadThread(new URL(UrlConst.SERVER + "/iedu/media/v1.mp4"), part, 0, 1024).run();
		assertArrayEquals(Arrays.copyOf(Files.readAllBytes(Paths.get("stubs/server/foxlearn/server/files/media/v1.mp4")), 1025),
				Files.readAllBytes(part.toPath()));

		// a server that tells the size but fails the ranges: the screen reports it
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", x -> {
			boolean range = x.getRequestHeaders().containsKey("Range");
			// Requests without a Range header get 200 and 600 bytes; ranged requests get 503 with
			// no body, since -1 means none.
			x.sendResponseHeaders(range ? 503 : 200, range ? -1 : 600);
			x.getResponseBody().write(new byte[range ? 0 : 600]);
			x.close();
		});
		busy.start();
		ArrayList<String[]> rows = new ArrayList<>();
		// A single seven-column row whose third column points the download at the local server.
		rows.add(new String[] { "SMT工艺手册", UrlConst.ieduImgUrl + "c3_S.jpg",
				"http://127.0.0.1:" + busy.getAddress().getPort() + "/busy.pdf", "pdf", "1101", "SMT生产工艺", "N" });
		Bundle course = new Bundle();
		course.putSerializable("course", rows);
		// Built directly with this bundle instead of through course().
		DocumentSourceListActivity docs = Robolectric.buildActivity(DocumentSourceListActivity.class,
				new Intent().putExtra("course", course)).setup().get();
		((GridView) docs.findViewById(R.id.reccommend_child_gridview)).performItemClick(null, 0, 0);
		toast("服务器连接错误！");
		// the progress ends and the partial file is gone, so a next tap downloads again
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "download/busy.pdf").exists());
		// Stops at once, without waiting for open exchanges.
		busy.stop(0);
	}
}
