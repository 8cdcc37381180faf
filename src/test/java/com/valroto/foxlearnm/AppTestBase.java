package com.valroto.foxlearnm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.valroto.foxlearnm.view.MainActivity;

import foxlearn.server.FoxServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user starts it (launcher → MainActivity) against the backend stand-in,
 * started in-process on a free port before the app's UrlConst is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static FoxServer server;

	/** The stand-in of this sandbox; UrlConst reads its address on first use. */
	public static synchronized FoxServer server() throws Exception {
		if (server == null) {
			server = FoxServer.start(0);
			System.setProperty("foxlearn.server", server.base());
		}
		return server;
	}

	@Before
	public void resetServer() throws Exception {
		server().reset();
	}

	/** Starts the app from its launcher intent. */
	public static MainActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Taps cell {@code cell} of the grid that the main screen shows now. */
	public static void clickGrid(Activity main, int cell) {
		idle();
		GridView grid = (GridView) main.findViewById(R.id.main_common_grid);
		grid.performItemClick(null, cell, cell);
	}

	/** Creates and shows the activity that {@code from} started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started from " + from);
		}
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Taps the list's header, which refreshes like a pull-down. */
	public static boolean pullDown(ListView list) {
		return list.getAdapter().getView(0, null, list).performClick();
	}

	/** Runs the main looper until {@code done} holds, while the app's worker threads talk to the stand-in. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, without running it, until a worker's reply waits in the main looper's queue. */
	public static void waitQueued() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply queued");
			}
			Thread.sleep(10);
		}
	}

	/** Shows {@code screen}; its first reply is held by the stand-in until the screen is up, then queued. */
	public static <T extends Activity> ActivityController<T> replyQueued(Class<T> screen) throws Exception {
		ActivityController<T> c;
		synchronized (server()) {
			c = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", 1)).setup();
			idle();
		}
		waitQueued();
		return c;
	}

	public interface Step {
		void run() throws Exception;
	}

	/** Runs {@code step} while the stand-in can't be reached: requests go through a proxy on a closed port. */
	public static void offline(Step step) throws Exception {
		int dead;
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(dead));
		try {
			step.run();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("http.nonProxyHosts");
		}
	}
}
