package com.valroto.foxlearnm.system;

import static com.valroto.foxlearnm.system.CourseResourcesTest.LEN;
import static com.valroto.foxlearnm.system.CourseResourcesTest.logged;
import static com.valroto.foxlearnm.system.CourseResourcesTest.play;
import static com.valroto.foxlearnm.system.CourseResourcesTest.tap;
import static com.valroto.foxlearnm.system.CourseResourcesTest.toast;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.dao.service.MultiThreadDownload;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.XmlParse;
import com.valroto.foxlearnm.view.utils.media.FullMediaActivity;
import com.valroto.foxlearnm.view.utils.media.MediaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rules J34, J35 and J32 rest on: the ranged download, favourite replies, play-log thresholds, the XML reply. */
public class SystemRulesTest extends AppTestBase {

	@Test
	public void downloadJoinsItsRangesIntoTheStandInsFile() throws Exception {
		byte[] original = Files.readAllBytes(Paths.get("stubs/server/foxlearn/server/files/media/doc1.pdf"));
		for (int threads : new int[] { 6, 4, 1 }) {
			File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl" + threads);
			List<Integer> messages = new ArrayList<>();
			Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(m.what));
			MultiThreadDownload download = new MultiThreadDownload(UrlConst.SERVER + "/iedu/media/doc1.pdf",
					dir.getPath(), handler, threads);
			download.start();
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
		String[][] cases = { { "q+", "1000", "251" }, { "q", "1000", "250" }, { "zero", "0", "5000" },
				{ "2h", "7200000", "7000000" }, { "2h-", "7199999", "7000000" } };
		for (String[] c : cases) { // media id (and name), length, time played
			Map<String, String> m = new HashMap<>();
			m.put("media_id", c[0]);
			m.put("media_name", c[0]);
			m.put("media_duration", c[1]);
			m.put("play_time_cum", c[2]);
			MediaActivity.sub.put(c[0], m);
		}
		media.uploadThePlayLog();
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
		long before = logged("playLogs", "media_id", "1132");
		FullMediaActivity full = Robolectric.buildActivity(FullMediaActivity.class, course113(FullMediaActivity.class, "113", 1)).setup().get();
		play(full);
		Thread.sleep(LEN / 4 + 50);
		ShadowLooper.idleMainLooper(LEN, MILLISECONDS);
		assertTrue(full.isFinishing());
		waitFor(() -> logged("playLogs", "media_id", "1132") == before + 1);
	}

	@Test
	public void studyLogNamesTheLectureWatchedToItsLastTenth() throws Exception {
		launch(); // the app's user
		new CourseResourcesTest().videos();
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
		list.performItemClick(null, 1, 1);
		waitFor(() -> logged("studyLogs", "mediaId", "1131") == first + 1);
		assertEquals(second + 1, logged("studyLogs", "mediaId", "1132"));
	}

	@Test
	public void xmlReplyGivesTheLastStringElement() throws Exception {
		assertEquals("修改成功", parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>修改成功</string>"));
		assertEquals("b<c", parse("<r><string>a</string><x/><string>b&lt;c</string></r>"));
		assertEquals("", parse("<r><int>1</int></r>"));
	}

	static String parse(String xml) throws Exception {
		return new XmlParse().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
