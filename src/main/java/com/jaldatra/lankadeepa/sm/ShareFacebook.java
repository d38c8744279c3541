package com.jaldatra.lankadeepa.sm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.net.URLEncoder;

/**
 * Stand-in for sharing through the Facebook sign-in service, which is not rebuilt here: hands
 * the "url" extra, URL-encoded, to the service's public web share page and finishes.
 */
public class ShareFacebook extends Activity {

	/** The share page that takes the encoded link at its end */
	String sharePage() {
		return "https://www.facebook.com/sharer/sharer.php?u=";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharePage()
					+ URLEncoder.encode(getIntent().getStringExtra("url"), "UTF-8"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
