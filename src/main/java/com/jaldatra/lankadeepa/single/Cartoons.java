/*
 * Screen that shows three kinds of cartoon (suwaris, dasa, saradam), each with an image, a date, a
 * tap-to-enlarge action and Facebook and Twitter share buttons. onCreate binds the views and sizes
 * them from the display width, then starts ImageLoadTask, builds the side drawer, sets up the
 * bottom ad and wires every button. The task reads the cartoon feed off the UI thread, stores each
 * kind's id, image URL and date, and in onPostExecute loads the images and dates into the views.
 * Every click handler reads those id and URL fields at click time, so a click before the task
 * fills them passes null values on.
 */
package com.jaldatra.lankadeepa.single;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jaldatra.lankadeepa.sm.ShareFacebook;
import com.jaldatra.lankadeepa.sm.TwitterConnect;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.yourvoice.YourVoice;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cartoons extends Activity implements OnItemClickListener {
	/**
	 * Created in the task's onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog pDialog;
	DrawerLayout dl;
	ListView categoriesList;
	ListViewCategoriesAdapter cateoriesAdapter;
	TextView txt_category, txt_temp;
	LinearLayout ll_bottom_ad;
	WebView web_bottom_ad;
	AQuery aq;
	ImageButton btn_adha_dhawasa_bottom, btn_deyyo_saaki_bottom,
			btn_video_bottom, btn_camera_bottom, btn_your_voice_top, btn_info;
	ImageButton btn_dasa_fb_share, btn_suvaris_fb_share, btn_saradam_fb_share;
	ImageButton btn_dasa_twitter_share, btn_suvaris_twitter_share,
			btn_saradam_twitter_share;
	ImageButton btn_menu;

	ImageView img_dasa, img_saradam, img_suvaris;
	TextView txt_dasa_date, txt_suvaris_date, txt_saradam_date;
	/**
	 * Written by ImageLoadTask and read by the image click listeners that open ViewCartoon.
	 */
	String dasa_img_url, saradam_img_url, suvaris_img_url;
	/**
	 * Feed ids, appended to the article base address to build the share links.
	 */
	String dasa_id, saradam_id, suvaris_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cartoons);
		txt_category = (TextView) findViewById(R.id.txt_category);
		txt_temp = (TextView) findViewById(R.id.txt_temp);
		img_suvaris = (ImageView) findViewById(R.id.img_suvaris);
		img_dasa = (ImageView) findViewById(R.id.img_dasa);
		img_saradam = (ImageView) findViewById(R.id.img_saradam);
		txt_suvaris_date = (TextView) findViewById(R.id.txt_suvaris_date);
		txt_dasa_date = (TextView) findViewById(R.id.txt_dasa_date);
		txt_saradam_date = (TextView) findViewById(R.id.txt_saradam_date);
		aq = new AQuery(this);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		btn_adha_dhawasa_bottom = (ImageButton) findViewById(R.id.btn_adha_dhawasa_bottom);
		btn_deyyo_saaki_bottom = (ImageButton) findViewById(R.id.btn_deyyo_saaki_bottom);
		btn_video_bottom = (ImageButton) findViewById(R.id.btn_video_bottom);
		btn_camera_bottom = (ImageButton) findViewById(R.id.btn_camera_bottom);
		btn_your_voice_top = (ImageButton) findViewById(R.id.btn_your_voice_top);
		btn_info = (ImageButton) findViewById(R.id.btn_info);
		btn_suvaris_fb_share = (ImageButton) findViewById(R.id.btn_suvaris_fb_share);
		btn_dasa_fb_share = (ImageButton) findViewById(R.id.btn_dasa_fb_share);
		btn_saradam_fb_share = (ImageButton) findViewById(R.id.btn_saradam_fb_share);
		btn_suvaris_twitter_share = (ImageButton) findViewById(R.id.btn_suvaris_twitter_share);
		btn_dasa_twitter_share = (ImageButton) findViewById(R.id.btn_dasa_twitter_share);
		btn_saradam_twitter_share = (ImageButton) findViewById(R.id.btn_saradam_twitter_share);
		ll_bottom_ad = (LinearLayout) findViewById(R.id.ll_bottom_ad);
		web_bottom_ad = (WebView) findViewById(R.id.web_bottom_ad);
		txt_category.setTypeface(App_Data.header_font);
		txt_category.setText(NZAReplace.replace("කාටූන්"));
		txt_temp.setText("Colombo " + App_Data.temperature + "°C");
		web_bottom_ad.setWebViewClient(new MyWebViewClient());
		// Heights come from the display width with the fraction cut off: a width of 1080 gives
		// 540, 756 and 864.
		img_suvaris.getLayoutParams().height = (int) (App_Data.display_width * (0.5));
		img_dasa.getLayoutParams().height = (int) (App_Data.display_width * (0.7));
		img_saradam.getLayoutParams().height = (int) (App_Data.display_width * (0.8));

		// Started before the listeners are set, and the listeners only read the fields once
		// tapped, so the task can finish at any point in between.
		new ImageLoadTask().execute();
		setDrawer();

		// The ad is either a bitmap set as the layout's background or HTML loaded into the
		// WebView, each 10% of the display width tall (108 for a width of 1080). When the image
		// mode is chosen but no bitmap is present, neither is set.
		if (App_Data.bottom_ad_inner_image) {
			if (App_Data.bottom_ad_image_inner != null) {
				try {
					BitmapDrawable background = new BitmapDrawable(App_Data.bottom_ad_image_inner);
					ll_bottom_ad.setBackgroundDrawable(background);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_bottom_ad.getLayoutParams();
					lp.height = (int) (App_Data.display_width * (0.1));
					ll_bottom_ad.setLayoutParams(lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			web_bottom_ad.loadData(App_Data.bottom_ad_web_inner, "text/html", null);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) web_bottom_ad.getLayoutParams();
			lp.height = (int) (App_Data.display_width * (0.1));
			web_bottom_ad.setLayoutParams(lp);
		}

		// The click listener is only added for a non-empty ad URL, and it sits on the layout, not
		// on the WebView.
		if (App_Data.bottom_ad_url_inner != null && !App_Data.bottom_ad_url_inner.equals("")) {
			ll_bottom_ad.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String url = App_Data.bottom_ad_url_inner;
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url = "http://" + url;
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
			});
		}
		// ViewCartoon receives the image URL as the "img_url" extra.
		img_suvaris.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Cartoons.this, ViewCartoon.class);
				i.putExtra("img_url", suvaris_img_url);
				startActivity(i);
			}
		});
		img_dasa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Cartoons.this, ViewCartoon.class);
				i.putExtra("img_url", dasa_img_url);
				startActivity(i);
			}
		});
		img_saradam.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Cartoons.this, ViewCartoon.class);
				i.putExtra("img_url", saradam_img_url);
				startActivity(i);
			}
		});

		// Facebook sharing gets the article address made from the fixed base plus the cartoon's
		// id.
		btn_suvaris_fb_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Cartoons.this, ShareFacebook.class);
				i.putExtra("url", "http://www.news-site.example/index.php/articles/" + suvaris_id);
				startActivity(i);
			}
		});

		btn_dasa_fb_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Cartoons.this, ShareFacebook.class);
				i.putExtra("url", "http://www.news-site.example/index.php/articles/" + dasa_id);
				startActivity(i);
			}
		});

		btn_saradam_fb_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Cartoons.this, ShareFacebook.class);
				i.putExtra("url", "http://www.news-site.example/index.php/articles/" + saradam_id);
				startActivity(i);
			}
		});

		// Twitter sharing gets the same kind of address, built from the id.
		btn_suvaris_twitter_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Cartoons.this, TwitterConnect.class);
				i.putExtra("url", "http://www.news-site.example/index.php/articles/" + suvaris_id);
				startActivity(i);
			}
		});

		btn_dasa_twitter_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Cartoons.this, TwitterConnect.class);
				i.putExtra("url", "http://www.news-site.example/index.php/articles/" + dasa_id);
				startActivity(i);
			}
		});

		btn_saradam_twitter_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Cartoons.this, TwitterConnect.class);
				i.putExtra("url", "http://www.news-site.example/index.php/articles/" + saradam_id);
				startActivity(i);
			}
		});

		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The menu button toggles the drawer on the left edge.
				if (dl.isDrawerOpen(Gravity.LEFT)) {
					dl.closeDrawer(Gravity.LEFT);
				} else {
					dl.openDrawer(Gravity.LEFT);
				}
			}
		});

		// Unlike the other navigation buttons, this one does not call finish, so this screen stays
		// on the back stack.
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
				finish();
			}
		});
		// FLAG_ACTIVITY_CLEAR_TOP means that if Videos is already in the task, the activities
		// above it are cleared. finish then removes this screen as well.
		btn_video_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(), Videos.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(category);
				finish();
			}
		});
		btn_camera_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(), Images.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(category);
				finish();
			}
		});
		btn_adha_dhawasa_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(), Zodiac.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// "6" matches the id that onItemClick also sends to Zodiac.
				category.putExtra("category", "6");
				startActivity(category);
				finish();
			}
		});
		btn_deyyo_saaki_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(), ShowCategories.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// ShowCategories receives category "4" as a string extra, the same way the drawer
				// passes its ids.
				category.putExtra("category", "4");
				startActivity(category);
				finish();
			}
		});
	}

	/**
	 * Finds the list and drawer again and fills the drawer from App_Data.getDrawerItems(). The
	 * adapter is also handed to CategoryItem.setCategoriesAdapter, so that class holds the latest
	 * one.
	 */
	public void setDrawer() {
		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		categoriesList.setOnItemClickListener(this);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		cateoriesAdapter = new ListViewCategoriesAdapter(Cartoons.this, App_Data.getDrawerItems());
		CategoryItem.setCategoriesAdapter(cateoriesAdapter);
		categoriesList.setAdapter(cateoriesAdapter);
	}

	/**
	 * Sends drawer taps by category id. "0" goes Home with App_Data.starting set false, "6" goes
	 * to Zodiac, and "5" only closes the drawer. Any other id opens ShowCategories with that id.
	 * Every case but "5" finishes this screen.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CategoryItem citem = (CategoryItem) cateoriesAdapter.getItem(position);
		if (citem.getCategoryID().equals("0")) {
			App_Data.starting = false;
			Intent intent = new Intent(Cartoons.this, Home.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (citem.getCategoryID().equals("6")) {
			Intent category = new Intent(getApplicationContext(), Zodiac.class);
			category.putExtra("category", citem.getCategoryID());
			category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(category);
			finish();
		} else if (citem.getCategoryID().equals("5")) {
			dl.closeDrawer(Gravity.LEFT);
		} else {
			Intent category = new Intent(getApplicationContext(), ShowCategories.class);
			category.putExtra("category", citem.getCategoryID());
			category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(category);
			finish();
		}
	}

	class ImageLoadTask extends AsyncTask<String, String, String> {
		JSONArray FEEDSARRAY;
		String suvaris_date, dasa_date, saradam_date;
		/**
		 * Set only when the outer step fails, for example when getAllCartoons throws. A bad single
		 * entry is caught inside the loop and leaves this false.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Cartoons.this);
			pDialog.setMessage("Loading News list. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected String doInBackground(String... args) {
			try {
				// Runs on the background thread and fills the activity's fields directly.
				FEEDSARRAY = App_Data.jsonData.getAllCartoons();
				for (int i = 0; i < FEEDSARRAY.length(); i++) {
					// A bad entry is skipped alone, so the later cartoons still show
					try {
					JSONObject c = FEEDSARRAY.getJSONObject(i);
					// Cut the image URL out of the src attribute in the post HTML; with no image
					// there the URL stays empty
					String html_text = c.getString("post_description");
					if (html_text.indexOf("src=\"http://static.news-site.example") == -1)
						html_text = "";
					else {
					// The +5 skips the five characters src=" so that the text starts at the URL,
					// and the next quote ends it. For example, src="U/a.jpg" alt leaves U/a.jpg.
					html_text = html_text.substring(html_text.indexOf("src=\"http://static.news-site.example") + 5);
					html_text = html_text.substring(0, html_text.indexOf("\""));
					}
					// When the feed holds several entries of one type, the last one wins. Entries
					// of any other type are ignored. If a lookup fails partway, the fields set
					// before it keep their new values.
					if (c.getString("cartoon_type").equals("suwaris")) {
						suvaris_id = c.getString("id");
						suvaris_img_url = html_text;
						suvaris_date = c.getString("post_date");
					} else if (c.getString("cartoon_type").equals("dasa")) {
						dasa_id = c.getString("id");
						dasa_img_url = html_text;
						dasa_date = c.getString("post_date");
					} else if (c.getString("cartoon_type").equals("saradam")) {
						saradam_id = c.getString("id");
						saradam_img_url = html_text;
						saradam_date = c.getString("post_date");
					}
					} catch (final Exception e) {
						System.err.print(e.getMessage());
					}
				}
			} catch (final Exception e) {
				System.err.print(e.getMessage());
				failed = true;
			}
			return null;
		}

		/**
		 * Runs on the UI thread, so the Runnable below runs right away. On failure the toast is
		 * shown, but the views are still filled from whatever the fields hold.
		 */
		protected void onPostExecute(final String result) {
			if (failed)
				Toast.makeText(Cartoons.this, "Could not load the cartoons. Please try again.",
						Toast.LENGTH_LONG).show();
			runOnUiThread(new Runnable() {
				public void run() {
					aq.id(img_suvaris).image(suvaris_img_url, false, true);
					aq.id(img_dasa).image(dasa_img_url, false, true);
					aq.id(img_saradam).image(saradam_img_url, false, true);
					txt_suvaris_date.setText(suvaris_date);
					txt_dasa_date.setText(dasa_date);
					txt_saradam_date.setText(saradam_date);
				}
			});
			// Dismissed only after the views are filled, so the dialog covers the whole load.
			pDialog.dismiss();
		}
	}

	/**
	 * Returns the base result, so once this client is set, links tapped in the ad load inside the
	 * WebView instead of being handed to another app.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

}
