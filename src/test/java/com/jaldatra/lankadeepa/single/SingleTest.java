/*
 * Tests the article screen Single as opened from Home's list or top story: its fields, embedded
 * video, inline pictures, horizontal swipes to neighbouring articles, the zoom buttons and the
 * share buttons. Each test opens Home against the local server, performs a tap, and builds the
 * started activity from the recorded Intent; openRow and next wrap those steps. Text size lives in
 * App_Data.textSize, shared between articles, so tests set it first.
 */
package com.jaldatra.lankadeepa.single;

import static com.jaldatra.lankadeepa.TestServer.openHome;
import static com.jaldatra.lankadeepa.TestServer.swipe;
import static com.jaldatra.lankadeepa.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatra.lankadeepa.Home;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.TestServer;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.sm.ShareFacebook;
import com.jaldatra.lankadeepa.sm.TwitterConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleTest {

	/** Taps a row of Home's news list and opens the article it starts. */
	static Single openRow(int position) throws Exception {
		// Each call opens a fresh Home and waits for its list before tapping.
		Home home = openHome();
		((ListView) home.findViewById(R.id.main_news_list)).performItemClick(null, position, 0);
		return Robolectric.buildActivity(Single.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Pops the next Intent the activity started, or null if none.
	 */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheArticleWithItsVideoAndSwipesToTheNext() throws Exception {
		Single single = openRow(1);
		View screen = single.getWindow().getDecorView();
		assertEquals("එසැණ පුවත්", text(screen, R.id.txt_category));
		// Row 1 is the second of 15 list articles, shown as 2/15.
		assertEquals("2/15 වන ලිපිය", text(screen, R.id.txt_article_no));
		assertEquals("ශ්‍රී ලංකාවට ජයග්‍රහණයක්", text(screen, R.id.txt_title));
		assertEquals("2014-03-12", text(screen, R.id.txt_date));
		assertTrue(text(screen, R.id.txt_content).startsWith("තරගයේ අවසන් පන්දුවාර."));
		assertEquals("http://video.news-site.example/embed/cricket1199?fs=1",
				shadowOf((WebView) single.findViewById(R.id.web_video)).getLastLoadedUrl());
		// no lead image: its view is collapsed
		assertEquals(0, single.findViewById(R.id.img_limg).getLayoutParams().height);

		// A drag from x 300 to 10 moves to the next article: it starts Single for position 2,
		// makes 1198 current and finishes this one; the drag back from 10 to 300 returns to 1199.
		swipe(single.findViewById(R.id.ll_scroll_body), 300, 10);
		Intent following = next(single);
		assertEquals("2", following.getStringExtra("position"));
		assertEquals("1198", App_Data.curr_single.getNewsID());
		assertTrue(single.isFinishing());
		swipe(Robolectric.buildActivity(Single.class, following).setup().get().findViewById(R.id.ll_scroll_body), 10, 300);
		assertEquals("1199", App_Data.curr_single.getNewsID());
	}

	@Test
	public void inlinePicturesComeFromTheServerIntoTheContent() throws Exception {
		Single single = openRow(0);
		TextView content = (TextView) single.findViewById(R.id.txt_content);
		// The picture is fetched from the server in the background, so the wait runs until exactly
		// one ImageSpan sits in the text.
		TestServer.waitUntil(() -> content.getText() instanceof Spanned
				&& ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length == 1);
		ImageSpan picture = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0];
		assertTrue(picture.getDrawable().getBounds().width() > 0);
	}

	@Test
	public void theTopStoryOpensAloneWithoutPaging() throws Exception {
		Home home = openHome();
		View story = home.findViewById(R.id.ll_top_story);
		// Down and up at the same point (5, 5) make a tap, not a swipe.
		story.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		story.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		Single single = Robolectric.buildActivity(Single.class, next(home)).setup().get();
		// The top story opens on its own, so it counts as 1 of 1 rather than a place in the list.
		assertEquals("1/1 වන ලිපිය", text(single.getWindow().getDecorView(), R.id.txt_article_no));
		assertEquals("කොළඹ නව අධිවේගී මාර්ගය අද සිට මහජනතාවට විවෘත කෙරේ",
				text(single.getWindow().getDecorView(), R.id.txt_title));
	}

	@Test
	public void zoomStepsByTwoWithinItsLimitsAndCarriesToTheNextArticle() throws Exception {
		// Starting at 18, one zoom-in step gives 20 sp content and 34 sp title.
		App_Data.textSize = 18;
		Single single = openRow(3);
		TextView content = (TextView) single.findViewById(R.id.txt_content);
		single.findViewById(R.id.btn_zoom_in).performClick();
		assertEquals(20f, content.getTextSize() / single.getResources().getDisplayMetrics().scaledDensity, 0.01);
		assertEquals(34f, ((TextView) single.findViewById(R.id.txt_title)).getTextSize()
				/ single.getResources().getDisplayMetrics().scaledDensity, 0.01);
		// At 70 zoom-in leaves the size alone, and at 14 zoom-out does, so the range is 14 to 70
		// in steps of 2.
		App_Data.textSize = 70;
		single.findViewById(R.id.btn_zoom_in).performClick();
		assertEquals(70, App_Data.textSize);
		App_Data.textSize = 14;
		single.findViewById(R.id.btn_zoom_out).performClick();
		assertEquals(14, App_Data.textSize);
		// From 14, one step in gives 16, which the next article opened by swipe also uses.
		single.findViewById(R.id.btn_zoom_in).performClick();
		swipe(single.findViewById(R.id.ll_scroll_body), 300, 10);
		Single following = Robolectric.buildActivity(Single.class, next(single)).setup().get();
		assertEquals(16f, ((TextView) following.findViewById(R.id.txt_content)).getTextSize()
				/ single.getResources().getDisplayMetrics().scaledDensity, 0.01);
	}

	@Test
	public void shareButtonsHandTheArticleLinkToTheSharePages() throws Exception {
		Single single = openRow(1);
		// The article URL for id 1199, percent-encoded as a query value.
		String link = "http%3A%2F%2Fwww.newspaper.example%2Findex.php%2Farticles%2F1199";
		single.findViewById(R.id.btn_fb_share).performClick();
		Intent view = next(Robolectric.buildActivity(ShareFacebook.class, next(single)).setup().get());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + link, view.getDataString());
		single.findViewById(R.id.btn_twitter_share).performClick();
		view = next(Robolectric.buildActivity(TwitterConnect.class, next(single)).setup().get());
		assertEquals("https://twitter.com/intent/tweet?url=" + link, view.getDataString());
	}

	@Test
	public void aDeyyoSakkiArticleOpenedWithNoCurrentArticleJustCloses() {
		// Setup must end in finish rather than a failure from the missing article.
		App_Data.curr_single = null;
		assertTrue(Robolectric.buildActivity(Single_Deyyo_Sakki.class).setup().get().isFinishing());
	}
}
