/*
 * Shows one zodiac entry on a full-screen Android screen. onCreate reads the "position" and
 * "content" extras from the launching Intent, picks the title and image by position, renders the
 * HTML content as plain text, and wires up a bottom ad, zoom buttons, a navigation drawer and a
 * bottom bar that starts other screens. Shared state lives in static App_Data fields: text size,
 * fonts, display width, ad data, and the zodiacAdapter whose count and items drive the article
 * counter and swipe navigation. A touch listener turns wide horizontal swipes into a fresh launch
 * of this same activity at the neighbouring position. Field i must be set before the drawer
 * handler or the swipe detector reads its extras.
 */
package com.jaldatra.lankadeepa.zodiac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jaldatra.lankadeepa.single.Cartoons;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.yourvoice.YourVoice;

public class ZodiacDetails extends Activity implements
		android.widget.AdapterView.OnItemClickListener {

	TextView txt_title, txt_content, txt_category, txt_temp;

	/**
	 * Launching Intent, kept so the drawer handler and the swipe detector can reread "position"
	 * and "parent" after onCreate returns.
	 */
	Intent i;

	AQuery aq;

	/**
	 * Swipe listener. onCreate attaches it to scroll_body or ll_scroll_body depending on the API
	 * level.
	 */
	ActivitySwipeDetector asd;

	DrawerLayout dl;
	/**
	 * Drawer adapter. onItemClick reads the chosen CategoryItem from it by list position.
	 */
	ListViewCategoriesAdapter cateoriesAdapter;
	ListView categoriesList;

	ImageButton btn_your_voice_top, btn_video_bottom, btn_camera_bottom,
			btn_suwaris_bottom, btn_adha_dhawasa_bottom,
			btn_deyyo_saaki_bottom, btn_menu, btn_info, btn_zoom_in,
			btn_zoom_out;

	ScrollView scroll_body;

	LinearLayout ll_scroll_body, ll_bottom_ad;
	WebView web_bottom_ad;

	ImageView zodiac_image;

	TextView txt_article_no;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null means the base Activity restores no saved view state, so the screen is
		// rebuilt from the Intent extras alone.
		super.onCreate(null);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.zodiac_details);

		// Failures while trimming the cache are only logged, so the screen still opens.
		try {
			App_Data.trimCache(getApplicationContext());
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		i = getIntent();

		txt_category = (TextView) findViewById(R.id.txt_category);
		txt_temp = (TextView) findViewById(R.id.txt_temp);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_content = (TextView) findViewById(R.id.txt_content);

		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		aq = new AQuery(this);

		btn_suwaris_bottom = (ImageButton) findViewById(R.id.btn_suwaris_bottom);
		btn_adha_dhawasa_bottom = (ImageButton) findViewById(R.id.btn_adha_dhawasa_bottom);
		btn_deyyo_saaki_bottom = (ImageButton) findViewById(R.id.btn_deyyo_saaki_bottom);
		btn_video_bottom = (ImageButton) findViewById(R.id.btn_video_bottom);
		btn_camera_bottom = (ImageButton) findViewById(R.id.btn_camera_bottom);

		zodiac_image = (ImageView) findViewById(R.id.img_zodiac_image);

		btn_zoom_in = (ImageButton) findViewById(R.id.btn_zoom_in);
		btn_zoom_out = (ImageButton) findViewById(R.id.btn_zoom_out);

		scroll_body = (ScrollView) findViewById(R.id.scroll_body);
		ll_scroll_body = (LinearLayout) findViewById(R.id.ll_scroll_body);

		txt_article_no = (TextView) findViewById(R.id.txt_article_no);

		btn_your_voice_top = (ImageButton) findViewById(R.id.btn_your_voice_top);

		btn_info = (ImageButton) findViewById(R.id.btn_info);

		ll_bottom_ad = (LinearLayout) findViewById(R.id.ll_bottom_ad);
		web_bottom_ad = (WebView) findViewById(R.id.web_bottom_ad);

		// Runs after categoriesList and dl are found, because setDrawer registers this activity as
		// the list's click listener.
		setDrawer();

		/* Advertising */

		if (App_Data.bottom_ad_inner_image) {
			// With the image-ad flag set, the bitmap becomes the background of ll_bottom_ad, 10%
			// of display width tall (720 px wide gives 72 px). A null bitmap leaves the layout
			// untouched. Otherwise the HTML ad string is loaded into web_bottom_ad at the same
			// height.
			if (App_Data.bottom_ad_image_inner != null) {

				try {
					BitmapDrawable ob = new BitmapDrawable(
							App_Data.bottom_ad_image_inner);
					ll_bottom_ad.setBackgroundDrawable(ob);

					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bottom_ad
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
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web_bottom_ad
					.getLayoutParams();
			params.height = (int) (App_Data.display_width * 0.1);
			web_bottom_ad.setLayoutParams(params);
		}
		// The click handler is only attached when a non-empty ad URL exists.
		if (App_Data.bottom_ad_url_inner != null
				&& !App_Data.bottom_ad_url_inner.equals("")) {
			ll_bottom_ad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = App_Data.bottom_ad_url_inner;
					if (!url.startsWith("http://")
							&& !url.startsWith("https://"))
						url = "http://" + url;
					Intent browserIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(url));
					startActivity(browserIntent);
				}
			});
		}

		/* End : Advertising */

		txt_category.setTypeface(App_Data.header_font);
		txt_title.setTypeface(App_Data.header_font);
		txt_content.setTypeface(App_Data.content_font);
		txt_article_no.setTypeface(App_Data.content_font);

		// The image is made square at 30% of display width; a 720 px display gives 216 x 216 px.
		zodiac_image.getLayoutParams().height = (int) (App_Data.display_width * 0.3);
		zodiac_image.getLayoutParams().width = (int) (App_Data.display_width * 0.3);

		// The title is kept 14 sp larger than the content; textSize 16 gives a 30 sp title. The
		// zoom handlers below keep the same offset.
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				App_Data.textSize + 14);

		txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				App_Data.textSize);

		txt_category.setText(NZAReplace.replace("අද දවස ඔබට"));

		txt_temp.setText("Colombo " + App_Data.temperature + "°C");

		web_bottom_ad.setWebViewClient(new MyWebViewClient());

		// FOR Zodiac
		int position = Integer.parseInt(i.getStringExtra("position"));
		// The position arrives as a string extra parsed to int. A missing or non-numeric extra
		// makes parseInt throw NumberFormatException. Values 0 to 11 select a title and drawable;
		// any other value falls to the default case.
		switch (position) {
		case 0:
			txt_title.setText(NZAReplace.replace("මේෂ ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_mesha);
			break;

		case 1:
			txt_title.setText(NZAReplace.replace("වෘෂභ ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_wrushabha);
			break;
		case 2:
			txt_title.setText(NZAReplace.replace("මිථුන ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_mithuna);
			break;
		case 3:
			txt_title.setText(NZAReplace.replace("කටක ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_kataka);
			break;
		case 4:
			txt_title.setText(NZAReplace.replace("සිංහ ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_singha);
			break;
		case 5:
			txt_title.setText(NZAReplace.replace("කන්‍යා ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_kanya);
			break;
		case 6:
			txt_title.setText(NZAReplace.replace("තුලා ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_thula);
			break;
		case 7:
			txt_title.setText(NZAReplace.replace("වෘශ්චික ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_wrushchika);
			break;
		case 8:
			txt_title.setText(NZAReplace.replace("ධනු ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_dhanu);
			break;
		case 9:
			txt_title.setText(NZAReplace.replace("මකර ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_makara);
			break;
		case 10:
			txt_title.setText(NZAReplace.replace("කුම්භ ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_kumbha);
			break;
		case 11:
			txt_title.setText(NZAReplace.replace("මීන ලග්නය"));
			zodiac_image.setImageResource(R.drawable.zodiac_meena);
			break;
		default:
			txt_title.setText(NZAReplace.replace("මේෂ"));
			zodiac_image.setImageResource(R.drawable.zodiac_mesha);
			break;

		}

		// Html.fromHtml strips the markup. The plain text then passes through NZAReplace.replace
		// like the other Sinhala labels here.
		String content = Html.fromHtml(i.getStringExtra("content")).toString();

		txt_content.setText(NZAReplace.replace(content));

		// One-based for display: position "0" with 12 adapter items shows "1/12" in the counter.
		int currPosition = Integer.parseInt(i.getStringExtra("position")) + 1;

		asd = new ActivitySwipeDetector(this);
		// Only on exactly JELLY_BEAN is the listener set on the ScrollView; every other API level
		// uses the inner LinearLayout.
		if (App_Data.API_Version == Build.VERSION_CODES.JELLY_BEAN) {
			scroll_body.setOnTouchListener(asd);
		} else {
			ll_scroll_body.setOnTouchListener(asd);
		}

		txt_article_no.setText(NZAReplace.replace(currPosition + "/"
				+ App_Data.zodiacAdapter.getCount() + " වන ලිපිය"));

		btn_zoom_in.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps by 2 sp within App_Data's min and max. The new size is written back to
				// App_Data.textSize, so later screens reading that field inherit it. With textSize
				// 18 and max 20, one click gives 20 and the next is ignored because 22 exceeds 20.
				if ((App_Data.textSize + 2) <= App_Data.maxTextSize) {
					App_Data.textSize = App_Data.textSize + 2;

					txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							App_Data.textSize + 14);

					txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							App_Data.textSize);
				}
			}
		});

		btn_zoom_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of zoom-in: a step is only taken if the result stays at or above
				// minTextSize.
				if ((App_Data.textSize - 2) >= App_Data.minTextSize) {
					App_Data.textSize = App_Data.textSize - 2;

					txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							App_Data.textSize + 14);

					txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							App_Data.textSize);
				}
			}
		});

		btn_menu = (ImageButton) findViewById(R.id.btn_menu);

		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles the left drawer.
				if (dl.isDrawerOpen(Gravity.LEFT)) {
					dl.closeDrawer(Gravity.LEFT);
				} else {
					dl.openDrawer(Gravity.LEFT);
				}

			}
		});

		btn_your_voice_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The top buttons start their screen and finish this one, so Back does not return
				// here.
				Intent i = new Intent(getApplicationContext(), YourVoice.class);
				startActivity(i);
				finish();
			}
		});

		btn_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), Contact.class);
				startActivity(i);
				finish();
			}
		});

		/* Bottom Bar Events */

		btn_video_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bottom-bar buttons clear the task down to the target with
				// FLAG_ACTIVITY_CLEAR_TOP and finish this screen. Some also pass a "category"
				// string extra.
				Intent category = new Intent(getApplicationContext(),
						Videos.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(category);
				finish();
			}
		});

		btn_camera_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),
						Images.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(category);
				finish();
			}
		});

		btn_suwaris_bottom.setOnClickListener(new View.OnClickListener() {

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

		btn_adha_dhawasa_bottom.setOnClickListener(new View.OnClickListener() {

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

		btn_deyyo_saaki_bottom.setOnClickListener(new View.OnClickListener() {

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

		/* End: Bottom Bar Events */

	}

	/**
	 * Builds the adapter from App_Data.getDrawerItems() and hands the same instance to both
	 * CategoryItem.setCategoriesAdapter and the list. It re-finds dl, the same view onCreate
	 * already located.
	 */
	public void setDrawer() {
		categoriesList.setOnItemClickListener(this);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);

		cateoriesAdapter = new ListViewCategoriesAdapter(this,
				App_Data.getDrawerItems());
		CategoryItem.setCategoriesAdapter(cateoriesAdapter);

		categoriesList.setAdapter(cateoriesAdapter);

	}

	/**
	 * Category "0" goes home. If "parent" is "Home", finishing is enough to return to the screen
	 * below. Otherwise Home is started with CLEAR_TOP and App_Data.starting set to false.
	 * getStringExtra returns null when "parent" is absent, so callers must supply it. Category "5"
	 * opens Cartoons, "6" opens Zodiac, and any other id opens ShowCategories with that id; these
	 * three branches finish this screen.
	 */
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

		if (citem.getCategoryID().equals("0")) {
			if (i.getStringExtra("parent").equals("Home")) {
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
			Intent category = new Intent(getApplicationContext(),
					ShowCategories.class);
			category.putExtra("category", citem.getCategoryID());
			startActivity(category);
			finish();
		}

	}

	public class ActivitySwipeDetector implements View.OnTouchListener {

		static final String logTag = "ActivitySwipeDetector";
		private float downX, upX;
		/**
		 * One third of display width, read when the detector is built; 720 px gives 240 px.
		 */
		final int MIN_DISTANCE = App_Data.display_width / 3;

		/**
		 * The argument is ignored. The swipe methods reach i and startActivity through the
		 * enclosing ZodiacDetails instance.
		 */
		public ActivitySwipeDetector(Activity activity) {
		}

		/**
		 * Opens the next entry unless this is the last index. With 12 items, position 11 does
		 * nothing. A new ZodiacDetails gets that item's content and position+1, with parent
		 * "Home", and this instance finishes so swipes do not pile up on the back stack.
		 */
		public void onRightToLeftSwipe() {
			int currPosition = Integer.parseInt(i.getStringExtra("position"));
			if (currPosition < App_Data.zodiacAdapter.getCount() - 1) {
				ZodiacItem zitem = ((ZodiacItem) App_Data.zodiacAdapter
						.getItem(currPosition + 1));
				Intent zodiac = new Intent(ZodiacDetails.this,
						ZodiacDetails.class);
				zodiac.putExtra("content", zitem.getPost_content());
				zodiac.putExtra("position", (currPosition + 1) + "");
				zodiac.putExtra("parent", "Home");

				startActivity(zodiac);

				finish();
			}

		}

		/**
		 * Opens the previous entry unless the position is 0, using the same launch-and-finish
		 * pattern as onRightToLeftSwipe.
		 */
		public void onLeftToRightSwipe() {
			int currPosition = Integer.parseInt(i.getStringExtra("position"));
			if (currPosition > 0) {
				ZodiacItem zitem = ((ZodiacItem) App_Data.zodiacAdapter
						.getItem(currPosition - 1));
				Intent zodiac = new Intent(ZodiacDetails.this,
						ZodiacDetails.class);
				zodiac.putExtra("content", zitem.getPost_content());
				zodiac.putExtra("position", (currPosition - 1) + "");
				zodiac.putExtra("parent", "Home");

				startActivity(zodiac);

				finish();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Returning true on ACTION_DOWN is what makes the view deliver the matching ACTION_UP
			// to this listener.
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				return true;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				// deltaX is start minus end. With down at 600, up at 200 and MIN_DISTANCE 240,
				// deltaX is 400, a right-to-left swipe that shows the next entry. A negative
				// deltaX means the finger moved right.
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
					}
					return true;
				}

				// a very short movement is still consumed as a tap
				if (Math.abs(deltaX) < 20) {
					return true;
				}

				// Movements between 20 px and MIN_DISTANCE are only logged and return false, so
				// the view may still handle them, such as scrolling.
				Log.i(logTag, "Horizontal Swipe was " + Math.abs(deltaX) + " long");
				return false;
			}
			}
			// Other actions, such as MOVE or CANCEL, are not consumed.
			return false;
		}
	}

	/**
	 * Delegates to WebViewClient's default. Having any client set makes links tapped inside the ad
	 * load in this WebView rather than in an external browser.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
