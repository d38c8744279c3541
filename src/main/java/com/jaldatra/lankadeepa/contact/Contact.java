/*
 * Sets up a screen that shows a translated title, the temperature, a left drawer of news
 * categories, a bottom advert and a row of shortcut buttons to other screens. Nearly everything it
 * shows comes from static state in App_Data: fonts, temperature, advert bitmap, HTML and link, and
 * display width. Each shortcut button starts its target screen and then finishes this one. A
 * drawer tap is routed by the category ID of the tapped item: "0" goes to Home, "5" and "6" to
 * their own screens, and any other ID to ShowCategories.
 */
package com.jaldatra.lankadeepa.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatra.lankadeepa.Home;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.categories.CategoryItem;
import com.jaldatra.lankadeepa.categories.ListViewCategoriesAdapter;
import com.jaldatra.lankadeepa.categories.ShowCategories;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.data.NZAReplace;
import com.jaldatra.lankadeepa.images.Images;
import com.jaldatra.lankadeepa.single.Cartoons;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.yourvoice.YourVoice;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

public class Contact extends Activity implements AdapterView.OnItemClickListener {

	WebView web_bottom_ad;
	LinearLayout ll_bottom_ad;

	ImageButton btn_suwaris_bottom, btn_adha_dhawasa_bottom,
			btn_deyyo_saaki_bottom, btn_video_bottom, btn_camera_bottom,
			btn_your_voice_top;

	DrawerLayout dl;
	ImageButton btn_menu;
	TextView txt_category, txt_temp;

	ListView categoriesList;
	ListViewCategoriesAdapter cateoriesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; requesting it afterwards
		// throws, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contact);

		// The app cache is emptied every time this screen is created, and failures are only
		// printed so the screen still builds.
		try {
			App_Data.trimCache(getApplicationContext());
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		txt_category = (TextView) findViewById(R.id.txt_category);
		txt_temp = (TextView) findViewById(R.id.txt_temp);

		dl = (DrawerLayout) findViewById(R.id.drawer_layout);

		btn_suwaris_bottom = (ImageButton) findViewById(R.id.btn_suwaris_bottom);
		btn_adha_dhawasa_bottom = (ImageButton) findViewById(R.id.btn_adha_dhawasa_bottom);
		btn_deyyo_saaki_bottom = (ImageButton) findViewById(R.id.btn_deyyo_saaki_bottom);
		btn_video_bottom = (ImageButton) findViewById(R.id.btn_video_bottom);
		btn_camera_bottom = (ImageButton) findViewById(R.id.btn_camera_bottom);
		btn_your_voice_top = (ImageButton) findViewById(R.id.btn_your_voice_top);

		ll_bottom_ad = (LinearLayout) findViewById(R.id.ll_bottom_ad);
		web_bottom_ad = (WebView) findViewById(R.id.web_bottom_ad);

		txt_category.setTypeface(App_Data.header_font);
		txt_category.setText(NZAReplace.replace("සම්බන්ධවන්න"));
		// The temperature is a static string joined into the text, so if it was never set the
		// label reads "Colombo null°C".
		txt_temp.setText("Colombo " + App_Data.temperature + "°C");

		web_bottom_ad.setWebViewClient(new MyWebViewClient());

		setDrawer();

		// Bottom Ad //

		if (App_Data.bottom_ad_inner_image) {
			// With a null bitmap the strip keeps the size and background from the layout file.
			if (App_Data.bottom_ad_image_inner != null) {
				try {
					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							App_Data.bottom_ad_image_inner);
					ll_bottom_ad.setBackgroundDrawable(bitmapDrawable);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_bottom_ad
							.getLayoutParams();
					lp.height = (int) (App_Data.display_width * 0.1);
					ll_bottom_ad.setLayoutParams(lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			web_bottom_ad.loadData(App_Data.bottom_ad_web_inner, "text/html",
					null);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) web_bottom_ad
					.getLayoutParams();
			lp.height = (int) (App_Data.display_width * 0.1);
			web_bottom_ad.setLayoutParams(lp);
		}

		// The click listener goes on the container, not the WebView, and is set in either advert
		// mode, but only for a non-null, non-empty link.
		if (App_Data.bottom_ad_url_inner != null) {
			if (!App_Data.bottom_ad_url_inner.equals("")) {
				ll_bottom_ad.setOnClickListener(new View.OnClickListener() {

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
		}

		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (dl.isDrawerOpen(Gravity.LEFT))
					dl.closeDrawer(Gravity.LEFT);
				else
					dl.openDrawer(Gravity.LEFT);

			}
		});

		btn_your_voice_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), YourVoice.class);
				startActivity(i);
				// Finishing removes this screen, so Back from the new screen does not return here.
				finish();
			}
		});

		btn_video_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), Videos.class);
				// CLEAR_TOP means that if the target screen is already in the task, the activities
				// above it are dropped and that instance is reused.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();

			}
		});

		btn_camera_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), Images.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});

		btn_suwaris_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), Cartoons.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The category extra is a string that matches the drawer IDs from
				// App_Data.getDrawerItems: "5" here, "6" for Zodiac and "4" for ShowCategories.
				i.putExtra("category", "5");
				startActivity(i);
				finish();
			}
		});

		btn_adha_dhawasa_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), Zodiac.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("category", "6");
				startActivity(i);
				finish();
			}
		});

		btn_deyyo_saaki_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),
						ShowCategories.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("category", "4");
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Builds a fresh adapter over the drawer items, passes it to CategoryItem's static setter and
	 * binds it to the list, with this activity receiving item clicks.
	 */
	public void setDrawer() {
		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		categoriesList.setOnItemClickListener(this);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);

		cateoriesAdapter = new ListViewCategoriesAdapter(Contact.this,
				App_Data.getDrawerItems());

		CategoryItem.setCategoriesAdapter(cateoriesAdapter);
		categoriesList.setAdapter(cateoriesAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes the adapter, whose items come from getDrawerItems in ascending ID
		// order.
		CategoryItem citem = (CategoryItem) cateoriesAdapter.getItem(position);

		// ID "0" clears the shared starting flag and goes to Home without calling finish(). This
		// screen is dropped only if Home is already in the task, where CLEAR_TOP removes what lies
		// above it.
		if (citem.getCategoryID().equals("0")) {

			App_Data.starting = false;

			Intent intent = new Intent(this, Home.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} else if (citem.getCategoryID().equals("5")) {

			// IDs "5" and "6" open their own screens without a category extra, unlike the bottom
			// buttons, which pass one.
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

			// The remaining IDs, "1" to "4", go to ShowCategories with the ID passed on as a
			// string extra.
			Intent i = new Intent(getApplicationContext(), ShowCategories.class);
			i.putExtra("category", citem.getCategoryID());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();

		}

	}

	/**
	 * Delegating to the default returns false, so links clicked inside the advert load in this
	 * WebView rather than being handed to another app.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
