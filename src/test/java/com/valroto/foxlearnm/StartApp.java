package com.valroto.foxlearnm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valroto.foxlearnm.view.MainActivity;

import foxlearn.server.FoxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's host: Robolectric plays the device. Starts the backend stand-in on the port of
 * foxlearn.port (default 8080), creates CommonApplication, launches MainActivity from the launcher
 * intent, prints the texts on screen and saves target/screen-main.png. Not a test of a job; run it
 * with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		FoxServer own = FoxServer.start(Integer.getInteger("foxlearn.port", 8080));
		System.setProperty("foxlearn.server", own.base());
		MainActivity main = AppTestBase.launch();
		AppTestBase.idle();
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(768, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1024, 768);
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen-main.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
		own.stop();
	}

	private static void printTexts(View v) {
		if (v instanceof TextView && v.isShown()) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
