/*
 * Shows the image at the "img_url" extra full width in a WebView with built-in pinch zoom, so the
 * user can zoom into it.
 */
package com.jaldatra.lankadeepa.single;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaldatra.lankadeepa.R;

public class ViewCartoon extends Activity {

	WebView web_img;
	Intent i;
	String img_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_cartoon);
		
		i=getIntent();
		
		web_img=(WebView)findViewById(R.id.web_img);
		web_img.getSettings().setBuiltInZoomControls(true);
		
		img_url = i.getStringExtra("img_url");
		
		WebSettings s = web_img.getSettings();
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		 

		// The image is wrapped in an img tag at 100% width, so with the wide viewport and overview
		// mode it first fits the screen.
		web_img.loadData("<img src=\"" + img_url + "\" width=\"100%\" />", "text/html", null);
	}
}
