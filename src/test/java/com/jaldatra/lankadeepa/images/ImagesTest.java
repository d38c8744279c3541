/*
 * Tests the picture gallery flow: Images fills a grid from the gallery feed, tapping an album
 * starts ViewImageGallery with that album's picture addresses joined in one extra, a cell there
 * starts ViewImage, and horizontal swipes step through the pictures and wrap at the end. A second
 * test feeds a malformed album and one whose picture is off the static host to see how the grid
 * copes.
 */
package com.jaldatra.lankadeepa.images;

import static com.jaldatra.lankadeepa.TestServer.swipe;
import static com.jaldatra.lankadeepa.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	@Test
	public void albumOpensItsPicturesAndSwipingWraps() throws Exception {
		TestServer.start();
		// Read from the same file the local server serves, so the expected titles and dates match
		// what the app receives.
		JSONArray albums = new JSONArray(new String(Files.readAllBytes(
				new File("stubs/newsserver/data/gallery.json").toPath()), "UTF-8"));
		Images images = Robolectric.setupActivity(Images.class);
		GridView grid = (GridView) images.findViewById(R.id.grd_images_list);
		TestServer.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(albums.length(), grid.getAdapter().getCount());
		for (int n = 0; n < albums.length(); n++) {
			View cell = grid.getAdapter().getView(n, null, grid);
			JSONObject album = albums.getJSONObject(n);
			assertEquals(album.getString("post_title"), text(cell, R.id.txt_image_title));
			assertEquals(album.getString("post_date"), text(cell, R.id.txt_image_date));
		}

		// Expected img_arr value: each src address from the album's HTML with "####" in front, so
		// two pictures a and b give "####a####b"; count ends as the number of pictures.
		String pictures = "";
		int count = 0;
		for (Matcher m = Pattern.compile("src=\"([^\"]+)\"")
				.matcher(albums.getJSONObject(1).getString("post_description")); m.find(); count++)
			pictures += "####" + m.group(1);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_gallery_image).performClick();
		Intent open = shadowOf(images).getNextStartedActivity();
		assertEquals(ViewImageGallery.class.getName(), open.getComponent().getClassName());
		assertEquals(pictures, open.getStringExtra("img_arr"));

		ViewImageGallery gallery = Robolectric.buildActivity(ViewImageGallery.class, open).setup().get();
		GridView cells = (GridView) gallery.findViewById(R.id.grd_images_list);
		assertEquals(count, cells.getAdapter().getCount());
		// The cell index tapped here becomes ViewImage.curr, as the check below shows.
		cells.getAdapter().getView(count - 2, null, cells).findViewById(R.id.img_gallery_image).performClick();
		Intent view = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ViewImage.class.getName(), view.getComponent().getClassName());

		// opened at the last but one picture: a swipe left shows the last, the next one the first
		View image = Robolectric.buildActivity(ViewImage.class, view).setup().get()
				.findViewById(R.id.img_gallery_image);
		assertEquals(count - 2, ViewImage.curr);
		swipe(image, 300, 50);
		assertEquals(count - 1, ViewImage.curr);
		swipe(image, 300, 50);
		assertEquals(0, ViewImage.curr);
	}

	@Test
	public void aBadAlbumIsSkippedAloneAndOneOffTheStaticHostHasNoThumbnail() throws Exception {
		JSONArray albums = new JSONArray(new String(Files.readAllBytes(
				new File("stubs/newsserver/data/gallery.json").toPath()), "UTF-8"));
		// Copies of real albums with only the description changed: the first src lacks its closing
		// quote, the second points at a host other than the static one.
		JSONObject unclosed = new JSONObject(albums.getJSONObject(0).toString()).put("post_description",
				"<img src=\"http://static.newspaper.example/gallery/a.jpg>");
		JSONObject elsewhere = new JSONObject(albums.getJSONObject(1).toString()).put("post_description",
				"<p><img src=\"http://elsewhere.example/b.jpg\" alt=\"\" /></p>");
		TestServer.serve("gallery", new JSONArray().put(unclosed).put(elsewhere).put(albums.getJSONObject(2)));
		Images images = Robolectric.setupActivity(Images.class);
		GridView grid = (GridView) images.findViewById(R.id.grd_images_list);
		TestServer.waitUntil(() -> grid.getAdapter() != null);
		// Two cells remain: the unclosed album is dropped, the off-host album stays at position 0
		// with an empty image address, and album 2 follows at position 1.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("", ((ImageItem) grid.getAdapter().getItem(0)).getImg_url());
		assertEquals(albums.getJSONObject(2).getString("post_title"),
				text(grid.getAdapter().getView(1, null, grid), R.id.txt_image_title));
	}
}
