/*
 * Checks rules below the course media and settings screens. MultiThreadDownload must join its
 * ranges into an exact copy at several thread counts. Further checks cover the favourite button
 * replies, which play-log entries MediaActivity uploads, and the study and play logs booked when
 * lectures end or change. They also cover pause and position across leaving and returning, pixel
 * to dip conversion on one screen, AccountDialog with a theme, and XmlParse. Screens are built
 * from intents made by course113, using helpers shared with CourseResourcesTest.
 */
package com.valroto.foxlearnm.system;

import static com.valroto.foxlearnm.system.CourseResourcesTest.LEN;
import static com.valroto.foxlearnm.system.CourseResourcesTest.logged;
import static com.valroto.foxlearnm.system.CourseResourcesTest.play;
import static com.valroto.foxlearnm.system.CourseResourcesTest.tap;
import static com.valroto.foxlearnm.system.CourseResourcesTest.toast;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.dao.service.MultiThreadDownload;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.DemoView;
import com.valroto.foxlearnm.view.utils.DensityUtil;
import com.valroto.foxlearnm.view.utils.XmlParse;
import com.valroto.foxlearnm.view.utils.dialog.AccountDialog;
import com.valroto.foxlearnm.view.utils.media.FullMediaActivity;
import com.valroto.foxlearnm.view.utils.media.MediaActivity;
import com.valroto.foxlearnm.view.utils.media.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** Rules that course videos, course documents and the password change rest on: the ranged download, favourite replies, play-log thresholds, the XML reply. */
public class SystemRulesTest extends AppTestBase {

	@Test
	public void downloadJoinsItsRangesIntoTheStandInsFile() throws Exception {
		byte[] original = Files.readAllBytes(Paths.get("stubs/server/foxlearn/server/files/media/doc1.pdf"));
		// Each thread count, including one, must give a byte-identical copy; each run has its own
		// cache directory so an earlier file cannot satisfy the check.
		for (int threads : new int[] { 6, 4, 1 }) {
			File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl" + threads);
			List<Integer> messages = new ArrayList<>();
			Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(m.what));
			MultiThreadDownload download = new MultiThreadDownload(UrlConst.SERVER + "/iedu/media/doc1.pdf",
					dir.getPath(), handler, threads);
			download.start();
			// The handler records each message's what code; the run is awaited until a 3 arrives,
			// and the first recorded code must be 1.
			waitFor(() -> messages.contains(3));
			assertEquals(1, (int) messages.get(0));
			assertEquals(100, download.getDownloadPersent());
			assertArrayEquals(original, Files.readAllBytes(new File(dir, "doc1.pdf").toPath()));
		}
	}

	/** The resource list of course 113 as the stand-in gives it, in the bundle the dispatcher builds. */
	static Intent course113(Class<? extends Activity> screen, String cid, int item) throws Exception {
		Map<String, String> q = new HashMap<>();
		q.put("tableName", "MyVideoMessage");
		q.put("empNum", "F0000001");
		q.put("cid", "113");
		Bundle b = new Bundle();
		// The list always comes from getVideoList for course 113, while cid and currentItem are
		// set apart, so a cid such as 999 can be paired with course 113's list.
		b.putSerializable("mediaslist", (ArrayList<String[]>) new TableTools().getVideoList(UrlConst.examUrl, q));
		b.putString("cid", cid);
		b.putString("currentItem", String.valueOf(item));
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mediaslist", b);
	}

	@Test
	public void favouriteRepliesAddedThenExistingThenFailure() throws Exception {
		FullMediaActivity full = Robolectric.buildActivity(FullMediaActivity.class, course113(FullMediaActivity.class, "113", 0)).setup().get();
		tap(full, R.id.media_add_favorit_btn);
		toast("收藏成功！");
		tap(full, R.id.media_add_favorit_btn);
		toast("您已经添加过该课程！");
		// a course the stand-in does not know: it answers 服务器错误
		full = Robolectric.buildActivity(FullMediaActivity.class, course113(FullMediaActivity.class, "999", 0)).setup().get();
		tap(full, R.id.media_add_favorit_btn);
		toast("收藏失败！");
	}

	@Test
	public void playLogGoesOnlyOverAQuarterOfAKnownLengthUnderTwoHours() throws Exception {
		MediaActivity media = Robolectric.buildActivity(MediaActivity.class, course113(MediaActivity.class, "113", 0)).setup().get();
		// Each case is id, length and time played: 251 of 1000 is over a quarter and is logged,
		// 250 is not; a zero length is not; 7200000 ms (two hours) is not, while 7199999 is.
		String[][] cases = { { "q+", "1000", "251" }, { "q", "1000", "250" }, { "zero", "0", "5000" },
				{ "2h", "7200000", "7000000" }, { "2h-", "7199999", "7000000" } };
		for (String[] c : cases) { // media id (and name), length, time played
			Map<String, String> m = new HashMap<>();
			m.put("media_id", c[0]);
			m.put("media_name", c[0]);
			m.put("media_duration", c[1]);
			m.put("play_time_cum", c[2]);
			// Entries go into the static MediaActivity.sub map, which uploadThePlayLog reads and,
			// as asserted below, empties.
			MediaActivity.sub.put(c[0], m);
		}
		media.uploadThePlayLog();
		// Waiting for both entries that should be logged means the upload has run before the
		// absent ones are checked.
		waitFor(() -> logged("playLogs", "media_id", "2h-") == 1
				&& logged("playLogs", "media_id", "q+") == 1);
		for (String not : new String[] { "q", "zero", "2h" }) {
			assertEquals(not, 0, logged("playLogs", "media_id", not));
		}
		assertTrue(MediaActivity.sub.isEmpty());
	}

	@Test
	public void fullScreenBooksTheLastItemWhenItEnds() throws Exception {
		new CourseResourcesTest().videos();
		// Counts are compared with a value taken before, since earlier tests may have logged the
		// same id.
		long before = logged("playLogs", "media_id", "1132");
		MediaActivity media = Robolectric.buildActivity(MediaActivity.class, course113(MediaActivity.class, "113", 1)).setup().get();
		play(media);
		tap(media, R.id.media_full_screen_btn);
		FullMediaActivity full = next(media);
		play(full);
		// A quarter of LEN plus 50 ms of real time, then running the main looper by LEN, brings
		// playback to its end, which must finish the full screen and book one play log for 1132.
		Thread.sleep(LEN / 4 + 50);
		ShadowLooper.idleMainLooper(LEN, MILLISECONDS);
		assertTrue(full.isFinishing());
		waitFor(() -> logged("playLogs", "media_id", "1132") == before + 1);
	}

	@Test
	public void studyLogNamesTheLectureWatchedToItsLastTenth() throws Exception {
		launch(); // the app's user
		new CourseResourcesTest().videos();
		// Counts are taken first and compared as plus one, so earlier logs for these ids don't
		// matter.
		long first = logged("studyLogs", "mediaId", "1131"), second = logged("studyLogs", "mediaId", "1132");
		// at 95% of lecture 2, leaving the screen logs lecture 2
		MediaActivity media = Robolectric.buildActivity(MediaActivity.class, course113(MediaActivity.class, "113", 1)).setup().get();
		play(media).seekTo(LEN * 95 / 100);
		idle();
		tap(media, R.id.activity_main_child_back_btn);
		waitFor(() -> logged("studyLogs", "mediaId", "1132") == second + 1);
		assertEquals(first, logged("studyLogs", "mediaId", "1131"));
		// a tap on lecture 2 at 95% of lecture 1 logs lecture 1
		FullMediaActivity full = Robolectric.buildActivity(FullMediaActivity.class, course113(FullMediaActivity.class, "113", 0)).setup().get();
		play(full).seekTo(LEN * 95 / 100);
		idle();
		ListView list = (ListView) full.findViewById(R.id.media_course_list);
		// Item 1 is lecture 2; clicking it while lecture 1 is at 95% must log lecture 1, while
		// lecture 2 keeps its earlier plus one.
		list.performItemClick(null, 1, 1);
		waitFor(() -> logged("studyLogs", "mediaId", "1131") == first + 1);
		assertEquals(second + 1, logged("studyLogs", "mediaId", "1132"));
	}

	/** Leaving ends the progress timer; home while paused, then resume or the next lecture: still paused, its place, the played time only. */
	@Test
	public void leavingAndComingBackKeepsPauseAndPlaceAndBooksOnlyPlayedTime() throws Exception {
		new CourseResourcesTest().videos();
		MediaActivity media = Robolectric.buildActivity(MediaActivity.class, course113(MediaActivity.class, "113", 1)).setup().get();
		play(media);
		tap(media, R.id.activity_main_child_back_btn);
		// The player's private mTimer is read by reflection; Timer.schedule throws
		// IllegalStateException once a timer is cancelled, which shows that leaving cancelled it.
		Timer timer = ReflectionHelpers.getField(ReflectionHelpers.getField(media, "player"), "mTimer");
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0)); // the progress timer has ended

		for (Class<? extends Activity> screen : Arrays.asList(MediaActivity.class, FullMediaActivity.class)) {
			// playTimeSum is static, so it is cleared for each screen to keep the previous loop's
			// time out.
			Player.playTimeSum.clear();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, course113(screen, "113", 0)).setup();
			Activity a = c.get();
			MediaPlayer mp = play(a);
			mp.seekTo(LEN / 2);
			// About 100 ms of real play before the pause gives the lower bound of the booked time
			// checked at the end.
			Thread.sleep(100);
			tap(a, R.id.btn_pause_continue); // the user pauses
			for (int trip = 0; trip < 2; trip++) { // home twice before going on: it stays paused
				c.pause();
				assertFalse(mp.isPlaying());
				c.resume();
				// Each resume yields a new MediaPlayer from play(a), so the later checks use the
				// latest one.
				mp = play(a); // the surface comes back with a new player, as on a device
			}
			tap(a, R.id.btn_pause_continue);
			idle();
			assertTrue(mp.isPlaying());
			assertEquals(LEN / 2, mp.getCurrentPosition()); // where it was left
			c.pause(); // home while playing, then the next lecture instead: from its start
			// 800 ms pass while paused; booked time must stay under 600 ms, so this pause must not
			// count as play.
			Thread.sleep(800); // paused, not played
			c.resume();
			mp = play(a);
			tap(a, R.id.btn_next);
			idle();
			// btn_next must start the next lecture within the first tenth of LEN, not at the saved
			// half-way place.
			assertTrue(mp.getCurrentPosition() < LEN / 10);
			long played = Long.parseLong(MediaActivity.sub.get("1131").get("play_time_cum"));
			assertTrue(screen.getSimpleName() + " booked " + played, played >= 100 && played < 600);
		}
	}

	/** On a 1080 px wide screen at density 3 the chart sizes are the 2.4 band's, not 0 or endless. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void chartSizesOnADensityThreeScreen() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The qualifiers give 360 dp at xxhdpi, density 3, so the width is 1080 px.
		assertEquals(1080, ctx.getResources().getDisplayMetrics().widthPixels);
		// Per the factors noted here, DemoView turns 14 into 28 by 2.0, and DensityUtil turns 40
		// into 11 because 40 / 3.7 is about 10.8.
		assertEquals(28, DemoView.px2dip(ctx, 14)); // 14 × 2.0
		assertEquals(11, DensityUtil.px2dip(ctx, 40)); // 40 / 3.7
	}

	@Test
	public void accountExplanationOpensWithAGivenTheme() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AccountDialog dialog = new AccountDialog(a, R.style.MyDialogStyle);
		dialog.show();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void xmlReplyGivesTheLastStringElement() throws Exception {
		assertEquals("修改成功", parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>修改成功</string>"));
		// With several string elements the last one wins and its entities are decoded, other
		// elements are skipped, and with none the result is an empty string.
		assertEquals("b<c", parse("<r><string>a</string><x/><string>b&lt;c</string></r>"));
		assertEquals("", parse("<r><int>1</int></r>"));
	}

	static String parse(String xml) throws Exception {
		return new XmlParse().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
