/*
 * Tests the comments screen reached from an article: it lists existing comments, validates name,
 * email and comment one check at a time, sends a comment to the local server, and on a failed send
 * keeps the entered text and shows an error. Sent comments are checked by reading the files the
 * server writes under its store directory.
 */
package com.jaldatra.lankadeepa.single;

import static com.jaldatra.lankadeepa.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.TestServer;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/** Opens the comments of the fifth row's article from its comment button. */
	static Comments open() throws Exception {
		// Row 5's article has news id 1194, which the sent comment must carry.
		Single single = SingleTest.openRow(5);
		single.findViewById(R.id.btn_comment).performClick();
		return Robolectric.buildActivity(Comments.class, shadowOf(single).getNextStartedActivity()).setup().get();
	}

	@Test
	public void listsTheCommentsChecksTheFormAndSendsTheComment() throws Exception {
		Comments comments = open();
		View screen = comments.getWindow().getDecorView();
		assertEquals("එසැණ පුවත්", text(screen, R.id.txt_category));

		LinearLayout item = (LinearLayout) ((LinearLayout) comments.findViewById(R.id.ll_comments)).getChildAt(0);
		LinearLayout author = (LinearLayout) item.getChildAt(0);
		// The author name is cut to its first 11 chars with "..." added; these are UTF-16 units,
		// not letters, since the Sinhala text holds vowel signs and joiners.
		assertEquals("වෛද්‍ය ප්‍රියන්ත ජයවර්ධන".substring(0, 11) + "...", ((TextView) author.getChildAt(0)).getText().toString());
		assertEquals(" - 2014-03-10 18:20", ((TextView) author.getChildAt(1)).getText().toString());
		assertEquals("මදුරු බෝවන ස්ථාන විනාශ කරන්න.", ((TextView) item.getChildAt(1)).getText().toString());

		// only the first failing check shows: name, then email, then comment
		View send = comments.findViewById(R.id.btn_add_comment);
		// All fields are empty, so the name check fails first.
		send.performClick();
		String nameError = text(screen, R.id.txt_add_comment_error);
		((EditText) comments.findViewById(R.id.edittxt_name)).setText("Nimal");
		((EditText) comments.findViewById(R.id.edittxt_email)).setText("nimal@mail");
		// A name now passes, so the error moves on to this address, which the email check rejects.
		send.performClick();
		String emailError = text(screen, R.id.txt_add_comment_error);
		((EditText) comments.findViewById(R.id.edittxt_email)).setText("nimal-p@mail.news-site.co.lk");
		send.performClick();
		String commentError = text(screen, R.id.txt_add_comment_error);
		// The three messages differ, which shows each tap stopped at a different check.
		assertFalse(nameError.isEmpty() || nameError.equals(emailError) || emailError.equals(commentError));
		assertTrue(commentError.startsWith("ඔබගේ අදහස"));

		File store = new File(TestServer.store, "comments");
		// Counted before sending because the store is shared by every test in the sandbox and may
		// already hold comments.
		int before = store.exists() ? store.list().length : 0;
		((EditText) comments.findViewById(R.id.edittxt_comment)).setText("හොඳ උපදෙසක්");
		send.performClick();
		TestServer.waitUntil(() -> !text(screen, R.id.txt_add_comment_status).isEmpty());
		assertEquals(before + 1, store.list().length);
		File[] sent = store.listFiles();
		// The test takes the last name in sorted order as the comment just sent.
		Arrays.sort(sent);
		JSONObject comment = new JSONObject(new String(Files.readAllBytes(sent[sent.length - 1].toPath()), "UTF-8"));
		assertEquals("1194", comment.getString("news_id"));
		assertEquals("හොඳ උපදෙසක්", comment.getString("comment"));
		assertEquals("nimal-p@mail.news-site.co.lk", comment.getString("email"));
		// the address of one of this machine's interfaces, as it writes it
		InetAddress ip = InetAddress.getByName(comment.getString("ip"));
		assertTrue(comment.getString("ip"), !ip.isLoopbackAddress() && NetworkInterface.getByInetAddress(ip) != null);
		assertEquals("", text(screen, R.id.edittxt_name) + text(screen, R.id.edittxt_email) + text(screen, R.id.edittxt_comment));
		assertEquals("", text(screen, R.id.txt_add_comment_error));
	}

	@Test
	public void aFailedSendKeepsTheCommentAndSaysSo() throws Exception {
		Comments comments = open();
		View screen = comments.getWindow().getDecorView();
		int[] fields = { R.id.edittxt_name, R.id.edittxt_email, R.id.edittxt_comment };
		String[] values = { "Nimal", "nimal@mail.lk", "හොඳ උපදෙසක්" };
		for (int n = 0; n < fields.length; n++)
			((EditText) comments.findViewById(fields[n])).setText(values[n]);
		// Switched after the form is filled but before the tap, so only the send itself hits the
		// 503 server.
		TestServer.failing();
		comments.findViewById(R.id.btn_add_comment).performClick();
		TestServer.waitUntil(() -> !text(screen, R.id.txt_add_comment_error).isEmpty());
		assertEquals("Could not send the comment. Please try again.", text(screen, R.id.txt_add_comment_error));
		assertEquals("", text(screen, R.id.txt_add_comment_status));
		for (int n = 0; n < fields.length; n++)
			assertEquals(values[n], text(screen, fields[n]));
	}
}
