/*
 * Tests the cartoons screen: it shows a date for each of three cartoon types from the cartoons
 * feed, opens ViewCartoon with the tapped cartoon's picture address, passes the article link to
 * the share screens, and copes with a bad entry or a failed request. cartoon() and loaded() read
 * the stub data and wait for the screen, and the tests compare against that same data.
 */
package com.jaldatra.lankadeepa.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.TestServer;
import com.jaldatra.lankadeepa.sm.ShareFacebook;
import com.jaldatra.lankadeepa.sm.TwitterConnect;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartoonsTest {

	/**
	 * Returns the first entry of the stub cartoons file whose cartoon_type equals type, parsing
	 * the file anew on each call so a caller may change the result without affecting later calls.
	 * If no entry matches, getJSONObject throws once n passes the end, which fails the test.
	 */
	static JSONObject cartoon(String type) throws Exception {
		JSONArray all = new JSONArray(new String(Files.readAllBytes(
				new File("stubs/newsserver/data/cartoons.json").toPath()), "UTF-8"));
		for (int n = 0;; n++)
			if (all.getJSONObject(n).getString("cartoon_type").equals(type))
				return all.getJSONObject(n);
	}

	static Cartoons loaded() throws Exception {
		TestServer.start();
		Cartoons cartoons = Robolectric.setupActivity(Cartoons.class);
		// Waits on the saradam date being non-empty as the sign that the feed has been applied.
		TextView last = (TextView) cartoons.findViewById(R.id.txt_saradam_date);
		TestServer.waitUntil(() -> last.length() > 0);
		return cartoons;
	}

	@Test
	public void showsTheThreeDatesAndOpensTheTappedCartoon() throws Exception {
		Cartoons cartoons = loaded();
		String[] types = { "suwaris", "dasa", "saradam" };
		int[] dates = { R.id.txt_suvaris_date, R.id.txt_dasa_date, R.id.txt_saradam_date };
		for (int n = 0; n < types.length; n++)
			assertEquals(cartoon(types[n]).getString("post_date"),
					((TextView) cartoons.findViewById(dates[n])).getText().toString());

		cartoons.findViewById(R.id.img_dasa).performClick();
		Intent open = shadowOf(cartoons).getNextStartedActivity();
		assertEquals(ViewCartoon.class.getName(), open.getComponent().getClassName());
		// Pulls the one src value out of the description, so "<p><img src=\"x.jpg\"/></p>" gives
		// "x.jpg"; (?s) lets the dots cross line breaks.
		String picture = cartoon("dasa").getString("post_description").replaceAll("(?s).*src=\"([^\"]+)\".*", "$1");
		assertEquals(picture, open.getStringExtra("img_url"));
		ViewCartoon view = Robolectric.buildActivity(ViewCartoon.class, open).setup().get();
		assertTrue(shadowOf(view.web_img).getLastLoadData().data.contains("src=\"" + picture + "\""));
	}

	@Test
	public void aBadEntryIsSkippedAloneAndACartoonOffTheStaticHostHasNoPicture() throws Exception {
		// The first entry is a dasa entry without cartoon_type; a proper dasa entry follows, so
		// only the bad one should be skipped.
		JSONObject untyped = cartoon("dasa");
		untyped.remove("cartoon_type");
		JSONArray sent = new JSONArray().put(untyped);
		sent.put(new JSONObject(cartoon("suwaris").toString()).put("post_description",
				"<p><img src=\"http://elsewhere.example/suwaris.jpg\" alt=\"\" /></p>"));
		sent.put(cartoon("dasa"));
		sent.put(cartoon("saradam"));
		TestServer.serve("cartoons", sent);
		Cartoons cartoons = Robolectric.setupActivity(Cartoons.class);
		TextView last = (TextView) cartoons.findViewById(R.id.txt_saradam_date);
		TestServer.waitUntil(() -> last.length() > 0);
		// The suwaris date still shows even though its picture is off the static host; only the
		// picture address is left empty.
		assertEquals(cartoon("suwaris").getString("post_date"),
				((TextView) cartoons.findViewById(R.id.txt_suvaris_date)).getText().toString());
		cartoons.findViewById(R.id.img_suvaris).performClick();
		assertEquals("", shadowOf(cartoons).getNextStartedActivity().getStringExtra("img_url"));
	}

	@Test
	public void aFailedFeedSaysSo() throws Exception {
		TestServer.failing();
		Robolectric.setupActivity(Cartoons.class);
		TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Could not load the cartoons. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareButtonsHandTheCartoonsArticleLinkOn() throws Exception {
		Cartoons cartoons = loaded();
		int[] buttons = { R.id.btn_saradam_fb_share, R.id.btn_suvaris_twitter_share };
		Class<?>[] services = { ShareFacebook.class, TwitterConnect.class };
		String[] types = { "saradam", "suwaris" };
		for (int n = 0; n < buttons.length; n++) {
			cartoons.findViewById(buttons[n]).performClick();
			Intent share = shadowOf(cartoons).getNextStartedActivity();
			assertEquals(services[n].getName(), share.getComponent().getClassName());
			assertEquals("http://www.news-site.example/index.php/articles/" + cartoon(types[n]).getString("id"),
					share.getStringExtra("url"));
		}
	}
}
