/*
 * Checks the zodiac screens against feeds the local server sends: the list keeps a fixed sign
 * order whatever order the feed uses, a missing sign gives empty text, a failed request shows a
 * toast, and a row opens ZodiacDetails, whose drawer leads back to Home. open() resets the shared
 * adapter field before building Zodiac, so each wait sees a fresh load.
 */
package com.jaldatra.lankadeepa;

import static org.junit.Assert.assertEquals;
import static com.jaldatra.lankadeepa.TestServer.text;
import static org.robolectric.Shadows.shadowOf;

import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.zodiac.Zodiac;
import com.jaldatra.lankadeepa.zodiac.ZodiacDetails;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZodiacTest {

	/**
	 * The twelve sign titles in the order the list must show them; index n matches entry n of the
	 * stub feed, as the first test asserts.
	 */
	static final String[] SIGNS = { "මේෂ", "වෘෂභ", "මිථුන", "කටක", "සිංහ", "කන්‍යා", "තුලා", "වෘශ්චික",
			"ධනු", "මකර", "කුම්භ", "මීන" };

	/** Opens Zodiac and waits for its list. */
	static Zodiac open() throws Exception {
		App_Data.zodiacAdapter = null;
		Zodiac zodiac = Robolectric.buildActivity(Zodiac.class).setup().get();
		TestServer.waitUntil(() -> App_Data.zodiacAdapter != null);
		return zodiac;
	}

	@Test
	public void listsTheSignsInFixedOrderAndARowOpensItsReading() throws Exception {
		// the server sends the signs last to first: the list still starts with මේෂ
		JSONArray sent = CategoriesTest.feed("zodiac"), reversed = new JSONArray();
		for (int n = sent.length() - 1; n >= 0; n--)
			reversed.put(sent.get(n));
		TestServer.serve("zodiac", reversed);
		Zodiac zodiac = open();
		ListView list = (ListView) zodiac.findViewById(R.id.lv_zodiac_list);
		// Thirteen rows: the signs sit at positions 1 to 12, so position 0 is a row before them,
		// and sign n is read from row n + 1.
		assertEquals(13, list.getAdapter().getCount());
		for (int n = 0; n < 12; n++) {
			assertEquals(SIGNS[n], sent.getJSONObject(n).getString("post_title"));
			assertEquals(Html.fromHtml(sent.getJSONObject(n).getString("post_content")).toString(),
					text(list.getAdapter().getView(n + 1, null, list), R.id.txt_zodiac_text));
		}
		// The rahu text comes from the first sign's entry even though the server sent that entry
		// last.
		assertEquals(sent.getJSONObject(0).getString("rahukalaya"), text(zodiac.getWindow().getDecorView(), R.id.txt_rahu));

		// Position 3 is the third sign, index 2, because the rows are shifted by one; the details
		// screen numbers it 3 of 12.
		list.performItemClick(null, 3, 0);
		ZodiacDetails details = Robolectric.buildActivity(ZodiacDetails.class,
				shadowOf(zodiac).getNextStartedActivity()).setup().get();
		View screen = details.getWindow().getDecorView();
		assertEquals(SIGNS[2] + " ලග්නය", text(screen, R.id.txt_title));
		assertEquals(Html.fromHtml(sent.getJSONObject(2).getString("post_content")).toString(), text(screen, R.id.txt_content));
		assertEquals("3/12 වන ලිපිය", text(screen, R.id.txt_article_no));
	}

	@Test
	public void aSignMissingFromTheFeedShowsAnEmptyReading() throws Exception {
		// මේෂ, which also carries the rahu text, is left out
		JSONArray sent = CategoriesTest.feed("zodiac");
		// Removing entry 0 shifts the rest down, so sent entry 0 is now the second sign, shown at
		// row 2.
		sent.remove(0);
		TestServer.serve("zodiac", sent);
		Zodiac zodiac = open();
		ListView list = (ListView) zodiac.findViewById(R.id.lv_zodiac_list);
		assertEquals("", text(list.getAdapter().getView(1, null, list), R.id.txt_zodiac_text));
		assertEquals(Html.fromHtml(sent.getJSONObject(0).getString("post_content")).toString(),
				text(list.getAdapter().getView(2, null, list), R.id.txt_zodiac_text));
		assertEquals("", text(zodiac.getWindow().getDecorView(), R.id.txt_rahu));
		list.performItemClick(null, 1, 0);
		assertEquals("", shadowOf(zodiac).getNextStartedActivity().getStringExtra("content"));
	}

	@Test
	public void aFailedFeedSaysSo() throws Exception {
		// Every request to the replacement server now gets 503, so the load fails.
		TestServer.failing();
		open();
		assertEquals("Could not load the zodiac. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDrawersHomeItemInASignOpenedFromTheListStartsHome() throws Exception {
		TestServer.start();
		Zodiac zodiac = open();
		((ListView) zodiac.findViewById(R.id.lv_zodiac_list)).performItemClick(null, 3, 0);
		ZodiacDetails details = Robolectric.buildActivity(ZodiacDetails.class,
				shadowOf(zodiac).getNextStartedActivity()).setup().get();
		((ListView) details.findViewById(R.id.drawer_menu)).performItemClick(null, 0, 0);
		assertEquals(Home.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}
}
