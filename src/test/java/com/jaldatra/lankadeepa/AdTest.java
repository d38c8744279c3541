/*
 * Checks the ads against the feeds in stubs/newsserver/data. Home's bottom ad shows the "home"
 * entry's picture at a tenth of the display width and opens its link. A category screen loads the
 * "inner" entry's HTML at the same height. SingleAd opens the site on tap and closes on skip or on
 * a long enough swipe.
 */
package com.jaldatra.lankadeepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jaldatra.lankadeepa.TestServer.swipe;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import com.jaldatra.lankadeepa.categories.ShowCategories;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.single.SingleAd;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

	@Test
	public void homeShowsTheImageAdInnerScreensTheHtmlAd() throws Exception {
		Home home = TestServer.openHome();
		// entry 0: the "home" image ad, its link without a scheme; entry 1: the "inner" HTML ad
		JSONArray ads = new JSONArray(new String(Files.readAllBytes(
				new File("stubs/newsserver/data/bottomad.json").toPath()), "UTF-8"));

		View ad = home.findViewById(R.id.ll_bottom_ad);
		Bitmap shown = ((BitmapDrawable) ad.getBackground()).getBitmap();
		BufferedImage served = ImageIO.read(new File("stubs/newsserver/data/ad_home.png"));
		// Comparing "WxH" strings shows both dimensions in one failure message.
		assertEquals(served.getWidth() + "x" + served.getHeight(), shown.getWidth() + "x" + shown.getHeight());
		// For example, a display_width of 480 gives (int) 48.0, which is 48.
		int tenth = (int) (App_Data.display_width * 0.1);
		// Guards against a zero display width, where a zero height would match trivially.
		assertTrue(tenth > 0);
		assertEquals(tenth, ad.getLayoutParams().height);
		// Drains activities started earlier, such as Splash, so the next one read is the one
		// started by the ad click.
		while (shadowOf(home).getNextStartedActivity() != null)
			;
		ad.performClick();
		Intent click = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, click.getAction());
		assertEquals("http://" + ads.getJSONObject(0).getString("ad_link"), click.getDataString());

		Activity inner = Robolectric.buildActivity(ShowCategories.class,
				new Intent().putExtra("category", "1")).setup().get();
		WebView web = (WebView) inner.findViewById(R.id.web_bottom_ad);
		assertEquals(ads.getJSONObject(1).getString("post_description"), shadowOf(web).getLastLoadData().data);
		assertEquals(tenth, web.getLayoutParams().height);
	}

	@Test
	public void fullPageAdOpensTheSiteOnTapAndClosesOnSkip() {
		SingleAd ad = Robolectric.setupActivity(SingleAd.class);
		ad.findViewById(R.id.img_single_ad).performClick();
		Intent site = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http", site.getData().getScheme());
		assertFalse(ad.isFinishing());
		ad.findViewById(R.id.btn_skip_ad).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void fullPageAdClosesOnlyOnASwipeOverAThirdOfTheWidth() {
		App_Data.display_width = 480;
		App_Data.API_Version = 35;
		SingleAd ad = Robolectric.setupActivity(SingleAd.class);
		View body = ad.findViewById(R.id.ll_scroll_body);
		// With display_width 480, a third is 160. This swipe moves 150 pixels, which is too short;
		// the next moves 200, which is enough to close.
		swipe(body, 300, 150);
		assertFalse(ad.isFinishing());
		swipe(body, 50, 250);
		assertTrue(ad.isFinishing());
	}
}
