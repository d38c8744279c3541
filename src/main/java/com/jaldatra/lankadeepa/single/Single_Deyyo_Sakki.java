/*
 * An activity that shows one article taken from the shared App_Data.curr_single, with a navigation
 * drawer, a bottom ad, optional embedded video, text zoom and links to other sections. onCreate
 * binds the views, fills them from the shared article and wires every button. A background task
 * then re-renders the body with its images downloaded. A horizontal swipe replaces
 * App_Data.curr_single with the neighbouring adapter item and restarts this activity for it, so
 * the shared field and the "position" extra must stay in step.
 */
package com.jaldatra.lankadeepa.single;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jaldatra.lankadeepa.Home;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.categories.CategoryItem;
import com.jaldatra.lankadeepa.categories.ListViewCategoriesAdapter;
import com.jaldatra.lankadeepa.categories.ShowCategories;
import com.jaldatra.lankadeepa.contact.Contact;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.data.NZAReplace;
import com.jaldatra.lankadeepa.images.Images;
import com.jaldatra.lankadeepa.mainnews.MainNewsItem;
import com.jaldatra.lankadeepa.sm.ShareFacebook;
import com.jaldatra.lankadeepa.sm.TwitterConnect;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.yourvoice.YourVoice;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

import java.io.InputStream;
import java.net.URL;

public class Single_Deyyo_Sakki extends Activity implements OnItemClickListener {

	LinearLayout ll_scroll_body, ll_bottom_ad;
	ScrollView scroll_body;
	TextView txt_category, txt_title, txt_content, txt_date, txt_temp,
			txt_article_no;
	ImageView img_limg, img_deyyo_sakki;
	WebView web_video;
	/**
	 * Launching intent, kept so later handlers can read its "category", "position" and "parent"
	 * extras.
	 */
	Intent i;
	ImageButton btn_menu, btn_info, btn_comment, btn_your_voice_top,
	btn_suwaris_bottom, btn_adha_dhawasa_bottom, btn_deyyo_saaki_bottom,
	btn_video_bottom, btn_camera_bottom, btn_zoom_out, btn_zoom_in,
	btn_fb_share,btn_twitter_share;
	ActivitySwipeDetector asd;
	ListView categoriesList;
	ListViewCategoriesAdapter cateoriesAdapter;
	DrawerLayout dl;
	AQuery aq;
	WebView web_bottom_ad;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null means no saved instance state is restored; every view is rebuilt from
		// App_Data and the intent.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deyyo_sakki_single);
		try {
			App_Data.trimCache(getApplicationContext());
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		i = getIntent();

		// The whole screen depends on the shared article, so without one the activity closes
		// before any view is bound.
		if (App_Data.curr_single == null) {
			finish();
			return;
		}

		txt_category = (TextView) findViewById(R.id.txt_category);
		txt_temp = (TextView) findViewById(R.id.txt_temp);
		txt_article_no = (TextView) findViewById(R.id.txt_article_no);
		txt_title = (TextView) findViewById(R.id.txt_title);

		txt_date = (TextView) findViewById(R.id.txt_date);
		img_limg = (ImageView) findViewById(R.id.img_limg);
		txt_content = (TextView) findViewById(R.id.txt_content);
		web_video = (WebView) findViewById(R.id.web_video);
		btn_comment = (ImageButton) findViewById(R.id.btn_comment);

		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);

		aq = new AQuery(this);
		btn_suwaris_bottom = (ImageButton) findViewById(R.id.btn_suwaris_bottom);
		btn_adha_dhawasa_bottom = (ImageButton) findViewById(R.id.btn_adha_dhawasa_bottom);
		btn_deyyo_saaki_bottom = (ImageButton) findViewById(R.id.btn_deyyo_saaki_bottom);
		btn_video_bottom = (ImageButton) findViewById(R.id.btn_video_bottom);
		btn_camera_bottom = (ImageButton) findViewById(R.id.btn_camera_bottom);
		img_deyyo_sakki = (ImageView) findViewById(R.id.img_deyyo_sakki);
		btn_zoom_in = (ImageButton) findViewById(R.id.btn_zoom_in);
		btn_zoom_out = (ImageButton) findViewById(R.id.btn_zoom_out);

		scroll_body = (ScrollView) findViewById(R.id.scroll_body);
		ll_scroll_body = (LinearLayout) findViewById(R.id.ll_scroll_body);
		btn_your_voice_top = (ImageButton) findViewById(R.id.btn_your_voice_top);
		btn_info = (ImageButton) findViewById(R.id.btn_info);
		btn_fb_share = (ImageButton) findViewById(R.id.btn_fb_share);
		btn_twitter_share = (ImageButton) findViewById(R.id.btn_twitter_share);

		ll_bottom_ad = (LinearLayout) findViewById(R.id.ll_bottom_ad);
		web_bottom_ad = (WebView) findViewById(R.id.web_bottom_ad);

		setDrawer();

		// With the image flag set, the bitmap becomes the background of ll_bottom_ad; otherwise
		// the HTML is loaded into web_bottom_ad. Either way the ad strip is one tenth of the
		// screen width tall, so a 720 px wide display gives 72 px.
		if (App_Data.bottom_ad_inner_image) {
			if (App_Data.bottom_ad_image_inner != null) {
				try {
					BitmapDrawable background = new BitmapDrawable(
							App_Data.bottom_ad_image_inner);
					ll_bottom_ad.setBackgroundDrawable(background);

					LayoutParams params = (LayoutParams) ll_bottom_ad
							.getLayoutParams();
					params.height = (int) (App_Data.display_width * 0.1);
					ll_bottom_ad.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			web_bottom_ad.loadData(App_Data.bottom_ad_web_inner, "text/html",
					null);
			LayoutParams params = (LayoutParams) web_bottom_ad
					.getLayoutParams();
			params.height = (int) (App_Data.display_width * 0.1);
			web_bottom_ad.setLayoutParams(params);
		}

		// The click handler is attached to ll_bottom_ad only, and only when an ad URL is present.
		if (App_Data.bottom_ad_url_inner != null
				&& !App_Data.bottom_ad_url_inner.equals("")) {
			ll_bottom_ad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = App_Data.bottom_ad_url_inner;
					if (!url.startsWith("http://")
							&& !url.startsWith("https://"))
						url = "http://" + url;
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(browserIntent);
				}
			});
		}

		asd = new ActivitySwipeDetector(this);
		// The swipe listener goes on the ScrollView only when the stored API level equals Jelly
		// Bean exactly; on every other level it goes on the inner LinearLayout.
		if (App_Data.API_Version == Build.VERSION_CODES.JELLY_BEAN) {
			scroll_body.setOnTouchListener(asd);
		} else {
			ll_scroll_body.setOnTouchListener(asd);
		}

		txt_category.setTypeface(App_Data.header_font);
		txt_title.setTypeface(App_Data.header_font);
		txt_content.setTypeface(App_Data.content_font);

		// The header image is 60% of the screen width wide and 40% high; the article image is 60%
		// of the width high.
		img_deyyo_sakki.getLayoutParams().height = (int) (App_Data.display_width * 0.4);
		img_deyyo_sakki.getLayoutParams().width = (int) (App_Data.display_width * 0.6);
		img_limg.getLayoutParams().height = (int) (App_Data.display_width * 0.6);

		// The title is always 14 sp larger than the body, so a shared textSize of 16 gives a 30 sp
		// title.
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				14 + App_Data.textSize);
		txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, App_Data.textSize);

		txt_category.setText(NZAReplace.replace(i
				.getStringExtra("category")));
		txt_temp.setText("Colombo " + App_Data.temperature + "°C");

		web_bottom_ad.setWebViewClient(new MyWebViewClient());

		txt_title.setText(NZAReplace.replace(App_Data.curr_single.getTitle()));

		txt_date.setText(App_Data.curr_single.getDate());

		// First pass without images; ImageLoadTask later replaces this text with a version whose
		// images are downloaded.
		txt_content.setText(Html.fromHtml(NZAReplace
				.replace("<span>" + App_Data.curr_single.getDescription()
						+ "</span>")));

		try {
			String videoLink = App_Data.curr_single.getDescription().substring(
					App_Data.curr_single.getDescription().indexOf("<iframe"),
					App_Data.curr_single.getDescription().indexOf("</iframe>"));
			String videoURL = "http://"
					+ videoLink.substring(videoLink.indexOf("src=\"") + 7,
							videoLink.indexOf("\" width"))
					+ "?fs=1";

			LayoutParams params = (LayoutParams) web_video.getLayoutParams();
			params.height = (int) (App_Data.display_width * 0.6);
			web_video.setLayoutParams(params);

			web_video.getSettings().setPluginState(WebSettings.PluginState.ON);
			web_video.getSettings().setJavaScriptEnabled(true);
			// The override does nothing with the custom view, so a request to go full screen shows
			// nothing.
			web_video.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onShowCustomView(View view,
						WebChromeClient.CustomViewCallback callback) {
				}
			});
			web_video.loadUrl(videoURL);
		} catch (Exception e) {
			LayoutParams params = (LayoutParams) web_video.getLayoutParams();
			params.height = 0;
			web_video.setLayoutParams(params);
		}

		new ImageLoadTask().execute();

		// The literal "none" marks an article without an image; the view is collapsed instead.
		// Otherwise AQuery loads the image with memory caching off and file caching on.
		if (App_Data.curr_single.getL_img().equals("none")) {
			img_limg.getLayoutParams().height = 0;
		} else {
			aq.id(img_limg).image(App_Data.curr_single.getL_img(), false, true);
		}

		// The "position" extra is a 0-based string, so position "2" is shown as 3. The total shown
		// is always 15, whatever the adapter holds.
		int currPosition = Integer.parseInt(i.getStringExtra("position")) + 1;
		txt_article_no.setText(currPosition + "/15 වන ලිපිය");

		btn_fb_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Single_Deyyo_Sakki.this, ShareFacebook.class);
				// Both share buttons pass an article URL built from the news ID of the shared
				// article.
				i.putExtra("url", "http://www.news-portal.example/index.php/articles/" + App_Data.curr_single.getNewsID());
				startActivity(i);
			}
		});
		
		btn_twitter_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Single_Deyyo_Sakki.this, TwitterConnect.class);
				i.putExtra("url", "http://www.news-portal.example/index.php/articles/" + App_Data.curr_single.getNewsID());
				startActivity(i);
			}
		});

		btn_zoom_in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Zoom changes the shared textSize in steps of 2 within minTextSize and
				// maxTextSize, so the new size carries over to later screens. Each click resizes
				// the title and the body together to keep the 14 sp gap.
				if (App_Data.textSize + 2 <= App_Data.maxTextSize) {
					App_Data.textSize += 2;
					txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							14 + App_Data.textSize);
					txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							App_Data.textSize);
				}
			}
		});

		btn_zoom_out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (App_Data.textSize - 2 >= App_Data.minTextSize) {
					App_Data.textSize -= 2;
					txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							14 + App_Data.textSize);
					txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							App_Data.textSize);
				}
			}
		});

		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dl.isDrawerOpen(Gravity.LEFT))
					dl.closeDrawer(Gravity.LEFT);
				else
					dl.openDrawer(Gravity.LEFT);
			}
		});

		btn_your_voice_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), YourVoice.class);
				startActivity(i);
			}
		});

		btn_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), Contact.class);
				startActivity(i);
				// The contact screen replaces this one, while the your-voice screen opens on top
				// of it.
				finish();
			}
		});

		btn_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent comments = new Intent(getApplicationContext(),
						Comments.class);
				comments.putExtra("category",
						i.getStringExtra("category"));

				startActivity(comments);
			}
		});

		btn_video_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each bottom-bar button opens its section with CLEAR_TOP and closes this article.
				// Categories "5", "6" and "4" match the IDs the drawer handles in onItemClick.
				Intent category = new Intent(getApplicationContext(),
						Videos.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(category);
				finish();
			}
		});

		btn_camera_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent category = new Intent(getApplicationContext(),
						Images.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(category);
				finish();
			}
		});

		btn_suwaris_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent category = new Intent(getApplicationContext(),
						Cartoons.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				category.putExtra("category", "5");

				startActivity(category);
				finish();
			}
		});

		btn_adha_dhawasa_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent category = new Intent(getApplicationContext(),
						Zodiac.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				category.putExtra("category", "6");

				startActivity(category);
				finish();
			}
		});

		btn_deyyo_saaki_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent category = new Intent(getApplicationContext(),
						ShowCategories.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				category.putExtra("category", "4");

				startActivity(category);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the video WebView, which may still be playing the embedded page.
		web_video.destroy();
	}

	/**
	 * Looks the list and drawer up again, installs the click handler and builds the adapter from
	 * App_Data.getDrawerItems(). The adapter is also handed to CategoryItem.
	 */
	public void setDrawer() {
		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		categoriesList.setOnItemClickListener(this);

		dl = (DrawerLayout) findViewById(R.id.drawer_layout);

		cateoriesAdapter = new ListViewCategoriesAdapter(this,
				App_Data.getDrawerItems());
		CategoryItem.setCategoriesAdapter(cateoriesAdapter);
		categoriesList.setAdapter(cateoriesAdapter);
	}

	/**
	 * Renders the article body off the UI thread because its ImageGetter fetches each <img> source
	 * over the network. desc_html is written in doInBackground and read in onPostExecute.
	 */
	class ImageLoadTask extends AsyncTask<String, String, String> {

		Spanned desc_html;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				desc_html = Html.fromHtml("<span>"
						+ NZAReplace.replace(App_Data.curr_single
								.getDescription()) + "</span>",
						new Html.ImageGetter() {

							@Override
							public Drawable getDrawable(String source) {
								Drawable bmp = null;
								try {
									// Images taller than 200 px are scaled to the screen width
									// minus 100 with their aspect ratio kept. On a 720 px screen a
									// 400×300 image becomes 620×465; smaller ones keep their own
									// size. Any failure returns null for that image.
									InputStream is = (InputStream) new URL(source)
											.getContent();
									bmp = Drawable.createFromStream(is, source);
									is.close();

									if (bmp.getIntrinsicHeight() > 200) {
										double w = bmp.getIntrinsicWidth();
										double h = bmp.getIntrinsicHeight();

										bmp.setBounds(0, 0,
												App_Data.display_width - 100,
												(int) ((App_Data.display_width - 100) * (h / w)));
									} else {
										bmp.setBounds(0, 0,
												bmp.getIntrinsicWidth(),
												bmp.getIntrinsicHeight());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								return bmp;
							}
						}, null);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Replaces the first, image-less text. If parsing failed, desc_html is still null.
			txt_content.setText(desc_html);
		}
	}

	/**
	 * Turns a horizontal drag on the article body into moving to the next or previous article. The
	 * constructor ignores its argument.
	 */
	public class ActivitySwipeDetector implements OnTouchListener {

		static final String logTag = "ActivitySwipeDetector";
		private float downX, upX;
		/**
		 * A swipe must cover more than half the screen width; on a 720 px display that is 360 px.
		 */
		final int MIN_DISTANCE = App_Data.display_width / 2;

		public ActivitySwipeDetector(Activity activity) {
		}

		/**
		 * Moves one item forward in App_Data.mainNewsAdapter unless this is the last item. The
		 * shared article is set before the new instance starts because its onCreate reads it. This
		 * instance then finishes, so the back stack does not grow.
		 */
		public void onRightToLeftSwipe() {
			int currPosition = Integer.parseInt(i.getStringExtra("position"));
			if (currPosition < App_Data.mainNewsAdapter.getCount() - 1) {

				App_Data.curr_single = (MainNewsItem) App_Data.mainNewsAdapter
						.getItem(currPosition + 1);

				Intent nextArticle = new Intent(Single_Deyyo_Sakki.this,
						Single_Deyyo_Sakki.class);
				nextArticle.putExtra("category",
						i.getStringExtra("category"));
				nextArticle.putExtra("position", "" + (currPosition + 1));
				startActivity(nextArticle);
				finish();
			}
		}

		/**
		 * Mirror of onRightToLeftSwipe: moves one item back unless this is the first item.
		 */
		public void onLeftToRightSwipe() {
			int currPosition = Integer.parseInt(i.getStringExtra("position"));
			if (currPosition > 0) {
				App_Data.curr_single = (MainNewsItem) App_Data.mainNewsAdapter
						.getItem(currPosition - 1);

				Intent nextArticle = new Intent(Single_Deyyo_Sakki.this,
						Single_Deyyo_Sakki.class);
				nextArticle.putExtra("category",
						i.getStringExtra("category"));
				nextArticle.putExtra("position", "" + (currPosition - 1));
				startActivity(nextArticle);
				finish();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Returning true on ACTION_DOWN is needed for the matching ACTION_UP to reach this
				// listener.
				downX = event.getX();
				return true;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();

				// A positive delta means the finger moved left. For example, down at 600 and up at
				// 200 gives 400, which beats a 360 px minimum and shows the next article.
				float deltaX = downX - upX;

				// swipe horizontal?
				if (Math.abs(deltaX) > MIN_DISTANCE) {
					// left or right
					if (deltaX < 0) {
						this.onLeftToRightSwipe();
						return true;
					}
					if (deltaX > 0) {
						this.onRightToLeftSwipe();
						return true;
					}
					return true;
				}

				// short movements count as handled taps
				if (Math.abs(deltaX) < 20) {
					return true;
				}
				// Drags between 20 px and the swipe minimum are logged and left unhandled by
				// returning false.
				Log.i(logTag, "Horizontal Swipe was " + Math.abs(deltaX)
						+ " long");
				return false;
			}
			}
			return false;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			txt_content.refreshDrawableState();

			App_Data.trimCache(this);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		CategoryItem citem = (CategoryItem) cateoriesAdapter.getItem(position);
		// Category "0" goes home: if this screen was opened from Home, finishing returns to it;
		// otherwise Home is started with CLEAR_TOP and App_Data.starting cleared. This activity is
		// not finished in either branch.
		if (citem.getCategoryID().equals("0")) {
			if ("Home".equals(i.getStringExtra("parent"))) {
				finish();
			} else {
				App_Data.starting = false;
				Intent intent = new Intent(this, Home.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		} else if (citem.getCategoryID().equals("5")) {
			Intent intent = new Intent(this, Cartoons.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		} else if (citem.getCategoryID().equals("6")) {
			Intent intent = new Intent(this, Zodiac.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		} else {
			// Any other category ID opens the category list with that ID and closes this article.
			Intent category = new Intent(getApplicationContext(),
					ShowCategories.class);
			category.putExtra("category", citem.getCategoryID());

			startActivity(category);
			finish();
		}

	}

	/**
	 * Keeps the default loading decision, and having a client set means link clicks in the bottom
	 * ad load inside the WebView.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
