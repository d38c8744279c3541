package com.jaldatra.lankadeepa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldatra.lankadeepa.data.App_Data;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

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
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		App_Data.BaseUrl = base;
		App_Data.jsonBaseUrl = base + "index.php/xmlengine/";
		App_Data.imageBaseUrl = base + "template/uploads/";
		return base;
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
}
