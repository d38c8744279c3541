/*
 * Drives the video flow against the local news server: Home's video button starts Videos, Videos
 * fills its list from the videos feed, and a tapped row starts Single, which loads that entry's
 * video. Each step builds the next activity from the Intent the previous one recorded, so the
 * steps must run in this order.
 */
package com.jaldatra.lankadeepa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.single.Single;
import com.jaldatra.lankadeepa.video.Videos;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	@Test
	public void theVideoButtonListsTheVideoFeedAndARowPlaysItsVideo() throws Exception {
		Home home = TestServer.openHome();
		// Drops any activities Home started while loading, so the next Intent read is the one the
		// button started.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.btn_video_bottom).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Videos.class.getName(), started.getComponent().getClassName());

		// Cleared first so the wait below ends on the adapter this Videos sets, not one left by an
		// earlier screen.
		App_Data.mainNewsAdapter = null;
		Videos videos = Robolectric.buildActivity(Videos.class, started).setup().get();
		TestServer.waitUntil(() -> App_Data.mainNewsAdapter != null);
		JSONArray feed = CategoriesTest.feed("videos");
		ListView list = (ListView) videos.findViewById(R.id.main_news_list);
		assertEquals(feed.length(), list.getAdapter().getCount());
		for (int n = 0; n < feed.length(); n++)
			assertEquals(feed.getJSONObject(n).getString("post_title"),
					TestServer.text(list.getAdapter().getView(n, null, list), R.id.txt_news_topic));

		// Row 1 is tapped: the position extra carries the row index as the text "1", and feed
		// entry 1 becomes the current article.
		list.performItemClick(null, 1, 0);
		Intent single = shadowOf(videos).getNextStartedActivity();
		assertEquals(Single.class.getName(), single.getComponent().getClassName());
		assertEquals("1", single.getStringExtra("position"));
		assertEquals(feed.getJSONObject(1).getString("id"), App_Data.curr_single.getNewsID());
		Single article = Robolectric.buildActivity(Single.class, single).setup().get();
		assertEquals("http://video.news-site.example/embed/cricket6100?fs=1",
				shadowOf((WebView) article.findViewById(R.id.web_video)).getLastLoadedUrl());
	}
}
