/*
 * Runs Home against the served feeds and checks what it shows and does. It covers the top story,
 * news list and weather, the slider thread ending with the activity, and the refresh dialog. It
 * also covers slider swipes and taps, and the alert shown without a connection. openHome,
 * startHome and swipe come from TestServer.
 */
package com.jaldatra.lankadeepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jaldatra.lankadeepa.TestServer.openHome;
import static com.jaldatra.lankadeepa.TestServer.swipe;
import static com.jaldatra.lankadeepa.TestServer.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.mainnews.MainNewsItem;
import com.jaldatra.lankadeepa.single.Single;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void opensWithTheTopStoryTheNewsListAndTheWeather() throws Exception {
		Home home = openHome();
		View screen = home.getWindow().getDecorView();
		// Home starts Splash first, so Splash is the first started activity.
		assertEquals(Splash.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("කොළඹ නව අධිවේගී මාර්ගය අද සිට ...", text(screen, R.id.txt_topstory_topic));
		assertEquals("2014-03-12", text(screen, R.id.txt_topstory_date));
		// entries 1 to 15 less the one flagged as a top story, then entry 16
		ListView list = (ListView) home.findViewById(R.id.main_news_list);
		// Fourteen of entries 1 to 15, plus entry 16, make 15 rows; the last row, index 14, is id
		// 1185.
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("උතුරට අධික වර්ෂාව", text(list.getAdapter().getView(0, null, list), R.id.txt_news_topic));
		assertEquals("1185", ((MainNewsItem) list.getAdapter().getItem(14)).getNewsID());
		// The weather feed's Kelvin value is shown as a whole Celsius number.
		assertEquals("Colombo 27°C", text(screen, R.id.txt_temp));
		assertFalse(text(screen, R.id.txt_slider_text).isEmpty());
	}

	@Test
	public void closingHomeEndsItsSliderThread() throws Exception {
		ActivityController<Home> home = TestServer.startHome();
		// The slider thread is kept in the static App_Data.slider_thread; destroying Home must let
		// it end.
		Thread slider = App_Data.slider_thread;
		assertTrue(slider.isAlive());
		home.pause().stop().destroy();
		// The five-second limit on join makes a thread that never stops fail the test instead of
		// hanging it.
		slider.join(5000);
		assertFalse(slider.isAlive());
	}

	@Test
	public void refreshShowsTheProgressDialogUntilTheFeedsAreBack() throws Exception {
		Home home = openHome();
		ListView list = (ListView) home.findViewById(R.id.main_news_list);
		Object firstLoad = list.getAdapter();
		home.findViewById(R.id.btn_refresh).performClick();
		// The latest dialog is the refresh's progress dialog, which is still showing right after
		// the click.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TestServer.waitUntil(() -> !App_Data.loading);
		assertFalse(dialog.isShowing());
		// A new adapter object proves the feeds were loaded again, not just redrawn.
		assertTrue(list.getAdapter() != firstLoad);
		assertEquals(15, list.getAdapter().getCount());
	}

	@Test
	public void sliderSwipesBothWaysWrapsAndOpensTheSlideShown() throws Exception {
		Home home = openHome();
		View slider = home.findViewById(R.id.ll_top_slider);
		int shown = Home.activeIndex;
		// The slider holds five slides. A leftward swipe advances with wrap, so 4 becomes 0; from
		// 0, a rightward swipe wraps back to 4.
		swipe(slider, 300, 100);
		assertEquals((shown + 1) % 5, Home.activeIndex);
		Home.activeIndex = 0;
		swipe(slider, 100, 300);
		assertEquals(4, Home.activeIndex);
		assertEquals("ගංවතුර අවදානම අඩුවේ", text(home.getWindow().getDecorView(), R.id.txt_slider_text));
		shadowOf(home).clearNextStartedActivities();
		// A 5-pixel move counts as a tap and opens the slide shown, passing its index as
		// "position".
		swipe(slider, 100, 105);
		Intent single = shadowOf(home).getNextStartedActivity();
		assertEquals(Single.class.getName(), single.getComponent().getClassName());
		assertEquals("4", single.getStringExtra("position"));
		assertEquals("1188", App_Data.curr_single.getNewsID());
	}

	@Test
	public void withoutAConnectionTheDialogSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks every network as disconnected, so the connection check fails and Home shows its
		// alert.
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
					info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		Robolectric.buildActivity(Home.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
	}
}
