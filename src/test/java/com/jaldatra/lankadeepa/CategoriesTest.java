/*
 * Checks ShowCategories against the served feeds. It covers the heading, one row per feed entry
 * below a pull-to-refresh header, and a tap that opens Single or Single_Deyyo_Sakki with the
 * tapped entry in App_Data.curr_single. It also covers a pull-down that reloads the feed.
 * NavigationTest reuses open.
 */
package com.jaldatra.lankadeepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static com.jaldatra.lankadeepa.TestServer.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatra.lankadeepa.categories.ShowCategories;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.mainnews.ListViewMainNewsAdapter;
import com.jaldatra.lankadeepa.single.Single;
import com.jaldatra.lankadeepa.single.Single_Deyyo_Sakki;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	/** The feed as the server replacement serves it. */
	static JSONArray feed(String name) throws Exception {
		// Reads the same file the server sends, decoded as UTF-8, so titles compare against the
		// text the screen shows.
		return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/newsserver/data", name + ".json")), StandardCharsets.UTF_8));
	}

	/** Opens ShowCategories for a category id and waits for its feed. */
	static ShowCategories open(String category) throws Exception {
		TestServer.start();
		// Clearing the static adapter first makes the wait below end only on this screen's load,
		// not on an adapter left behind by an earlier test.
		App_Data.mainNewsAdapter = null;
		ShowCategories screen = Robolectric.buildActivity(ShowCategories.class,
				new Intent().putExtra("category", category)).setup().get();
		TestServer.waitUntil(() -> App_Data.mainNewsAdapter != null);
		return screen;
	}

	@Test
	public void showsTheFeedUnderItsNameAndARowOpensItsArticle() throws Exception {
		ShowCategories screen = open("1");
		JSONArray feed = feed("rasavindana");
		assertEquals("රස සයුර", text(screen.getWindow().getDecorView(), R.id.txt_category));
		ListView list = (ListView) screen.findViewById(R.id.main_news_list);
		// row 0 is the pull-to-refresh header
		assertEquals(feed.length() + 1, list.getAdapter().getCount());
		for (int n = 0; n < feed.length(); n++)
			assertEquals(feed.getJSONObject(n).getString("post_title"),
					text(list.getAdapter().getView(n + 1, null, list), R.id.txt_news_topic));
		// List position 2 is feed entry 1 because of the header, so "position" is "1" and
		// curr_single holds entry 1's id.
		list.performItemClick(null, 2, 0);
		Intent single = shadowOf(screen).getNextStartedActivity();
		assertEquals(Single.class.getName(), single.getComponent().getClassName());
		assertEquals("රස සයුර", single.getStringExtra("category"));
		assertEquals("ShowCategories", single.getStringExtra("parent"));
		assertEquals("1", single.getStringExtra("position"));
		assertEquals(feed.getJSONObject(1).getString("id"), App_Data.curr_single.getNewsID());
	}

	@Test
	public void aDeyyoSakkiRowOpensSingleDeyyoSakki() throws Exception {
		// Category "4" is the deyyosakki feed. Its row 1 is entry 0, and its rows open
		// Single_Deyyo_Sakki instead of Single.
		ShowCategories screen = open("4");
		((ListView) screen.findViewById(R.id.main_news_list)).performItemClick(null, 1, 0);
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(Single_Deyyo_Sakki.class.getName(), article.getComponent().getClassName());
		assertEquals(feed("deyyosakki").getJSONObject(0).getString("id"), App_Data.curr_single.getNewsID());
		// Launching the started intent checks that the new screen shows curr_single's title.
		Single_Deyyo_Sakki single = Robolectric.buildActivity(Single_Deyyo_Sakki.class, article).setup().get();
		assertEquals(feed("deyyosakki").getJSONObject(0).getString("post_title"),
				TestServer.text(single.getWindow().getDecorView(), R.id.txt_title));
	}

	@Test
	public void pullingTheListDownReloadsTheFeed() throws Exception {
		ShowCategories screen = open("1");
		ListView list = (ListView) screen.findViewById(R.id.main_news_list);
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		String idle = header.getText().toString();
		ListViewMainNewsAdapter loaded = App_Data.mainNewsAdapter;
		// A drag from y 5 through 200 to 400 pulls the list down far enough to start a reload.
		// Right after release, the header shows a text other than its idle one.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 400, 0));
		assertNotEquals(idle, header.getText().toString());
		// Waits for a new adapter object, then checks the row count and that the header has
		// returned to its idle text.
		TestServer.waitUntil(() -> App_Data.mainNewsAdapter != loaded);
		assertEquals(feed("rasavindana").length() + 1, list.getAdapter().getCount());
		assertEquals(idle, header.getText().toString());
	}
}
