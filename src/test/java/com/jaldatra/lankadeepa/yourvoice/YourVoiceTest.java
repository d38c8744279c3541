package com.jaldatra.lankadeepa.yourvoice;

import static com.jaldatra.lankadeepa.TestServer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.TestServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Native graphics, so that the picked photo's preview is really decoded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YourVoiceTest {

	static final int[] FIELDS = { R.id.edittxt_name, R.id.edittxt_phone, R.id.edittxt_title, R.id.edittxt_content };
	static final String[] VALUES = { "සුනිල් පෙරේරා", "0771234567", "ගංවතුර", "කැලණි ගඟ උතුරා ගොස් ඇත." };

	/** The gallery: answers MediaStore's DATA column with the picked file's path. */
	public static class Gallery extends ContentProvider {
		static String path;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { path });
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void formAsksForNamePhoneTitleContentInThatOrder() {
		Activity form = Robolectric.setupActivity(YourVoice.class);
		String[] asks = { "ඔබේ නම", "දුරකථන අංකය", "මාතෘකාව", "පුවත් විස්තරය" };
		for (int n = 0; n < FIELDS.length; n++) {
			form.findViewById(R.id.btn_send_news).performClick();
			assertTrue(text(form.getWindow().getDecorView(), R.id.txt_voice_error), text(form.getWindow().getDecorView(), R.id.txt_voice_error).contains(asks[n]));
			((TextView) form.findViewById(FIELDS[n])).setText("x");
		}
	}

	@Test
	public void newsWithGalleryPhotoReachesServer() throws Exception {
		TestServer.start();
		File png = new File(Files.createTempDirectory("gallery").toFile(), "photo.png");
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		Gallery.path = png.getPath();
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		File news = new File(TestServer.store, "news");
		List<String> before = Arrays.asList(news.exists() ? news.list() : new String[0]);

		YourVoice form = Robolectric.setupActivity(YourVoice.class);
		for (int n = 0; n < FIELDS.length; n++)
			((TextView) form.findViewById(FIELDS[n])).setText(VALUES[n]);
		form.findViewById(R.id.btn_select_image).performClick();
		IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://test.gallery/images/1")));
		form.findViewById(R.id.btn_send_news).performClick();
		assertEquals(4, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.img_post_image))
				.getDrawable()).getBitmap().getWidth());
		TestServer.waitUntil(() -> !text(form.getWindow().getDecorView(), R.id.txt_voice_status).isEmpty());

		String[] added = news.list((d, name) -> !before.contains(name));
		assertEquals(1, added.length);
		JSONObject sent = new JSONObject(new String(Files.readAllBytes(new File(news, added[0]).toPath()), "UTF-8"));
		String[] keys = { "name", "phone", "title", "content" };
		for (int n = 0; n < keys.length; n++) {
			assertEquals(VALUES[n], sent.getString(keys[n]));
			assertEquals("", text(form.getWindow().getDecorView(), FIELDS[n]));
		}
		assertArrayEquals(Files.readAllBytes(png.toPath()),
				Files.readAllBytes(new File(TestServer.store, "uploads/" + sent.getString("photo")).toPath()));
		assertTrue(text(form.getWindow().getDecorView(), R.id.txt_voice_status).startsWith("ස්තූතියි"));
	}

	@Test
	public void captureHandsTheCameraAFileToWriteAndStillOpensWithNoRoomForIt() throws Exception {
		YourVoice form = Robolectric.setupActivity(YourVoice.class);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		form.findViewById(R.id.btn_capture_image).performClick();
		Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(new File(pictures, "Lankadeepa").getPath(), new File(out.getPath()).getParent());

		// the app's folder leads into a plain file, so it can't be made
		File plain = new File(pictures, "plain");
		assertTrue(plain.createNewFile() && new File(pictures, "Lankadeepa").delete());
		Files.createSymbolicLink(new File(pictures, "Lankadeepa").toPath(), new File(plain, "Lankadeepa").toPath());
		form.findViewById(R.id.btn_capture_image).performClick();
		assertNull(shadowOf(form).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void aFailedSendKeepsTheNewsAndSaysSo() throws Exception {
		TestServer.failing();
		YourVoice form = Robolectric.setupActivity(YourVoice.class);
		for (int n = 0; n < FIELDS.length; n++)
			((TextView) form.findViewById(FIELDS[n])).setText(VALUES[n]);
		form.findViewById(R.id.btn_send_news).performClick();
		TestServer.waitUntil(() -> !text(form.getWindow().getDecorView(), R.id.txt_voice_error).isEmpty());
		assertEquals("Could not send the news. Please try again.", text(form.getWindow().getDecorView(), R.id.txt_voice_error));
		assertEquals("", text(form.getWindow().getDecorView(), R.id.txt_voice_status));
		for (int n = 0; n < FIELDS.length; n++)
			assertEquals(VALUES[n], text(form.getWindow().getDecorView(), FIELDS[n]));
	}
}
