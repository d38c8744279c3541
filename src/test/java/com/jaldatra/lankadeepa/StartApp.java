package com.jaldatra.lankadeepa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatra.lankadeepa.data.App_Data;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: `mvn -q test -Dtest=StartApp` runs the app the way Android would, in
 * Robolectric, against the news-server replacement. It launches the manifest's launcher activity,
 * lets the feeds load, prints what the home screen shows and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("News server replacement at " + TestServer.start());
		// The native graphics runtime looks up its Java classes on the thread that first needs
		// them; a background thread cannot find them, so the main thread goes first.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		TestServer.waitUntil(() -> !App_Data.loading);
		long pictures = System.currentTimeMillis() + 3000;
		TestServer.waitUntil(() -> System.currentTimeMillis() > pictures);

		System.out.println("Top story: " + text(home, R.id.txt_topstory_topic) + "  " + text(home, R.id.txt_topstory_date));
		ListView list = (ListView) home.findViewById(R.id.main_news_list);
		ListAdapter rows = list.getAdapter();
		for (int n = 0; n < rows.getCount(); n++)
			System.out.println("News " + (n + 1) + ": "
					+ text(rows.getView(n, null, list), R.id.txt_news_topic));
		System.out.println("Weather: " + text(home, R.id.txt_temp));
		System.out.println("Slider: " + text(home, R.id.txt_slider_text));

		View screen = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}

	static CharSequence text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText();
	}
}
