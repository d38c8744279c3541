package com.jaldatra.lankadeepa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatra.lankadeepa.data.App_Data;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.json.JSONArray;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the news-server replacement from stubs/ on a free loopback port, once per sandbox, and
 * points App_Data's addresses at it, as a setting would.
 */
public final class TestServer {
	static HttpServer server;
	public static File store;

	public static synchronized String start() throws Exception {
		if (server == null) {
			store = Files.createTempDirectory("news-store").toFile();
			server = NewsServer.start(0, new File("stubs/newsserver/data"), store);
		}
		return point(server);
	}

	static String point(HttpServer at) {
		String base = NewsServer.base(at) + "/";
		App_Data.BaseUrl = base;
		App_Data.jsonBaseUrl = base + "index.php/xmlengine/";
		App_Data.imageBaseUrl = base + "template/uploads/";
		return base;
	}

	/** Points the app at a server of its own that serves only feed, as json. */
	public static void serve(String feed, JSONArray json) throws Exception {
		start();
		File data = Files.createTempDirectory("feed").toFile();
		Files.write(new File(data, feed + ".json").toPath(), json.toString().getBytes("UTF-8"));
		point(NewsServer.start(0, data, store));
	}

	/** Points the app at a server that answers every request with 503. */
	public static void failing() throws Exception {
		start();
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		down.start();
		point(down);
	}

	/** Runs the main looper until done holds, while the app's background tasks work. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the launcher screen against the server replacement and waits for its feeds. */
	public static Home openHome() throws Exception {
		return startHome().get();
	}

	static ActivityController<Home> startHome() throws Exception {
		TestServer.start();
		App_Data.starting = true;
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		ListView list = (ListView) home.get().findViewById(R.id.main_news_list);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		return home;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static void swipe(View v, float fromX, float toX) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 10, 0));
	}
}
