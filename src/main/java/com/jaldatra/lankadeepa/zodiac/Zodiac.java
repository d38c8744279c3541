/*
 * Shows twelve readings in a pull-to-refresh list, along with a navigation drawer, bottom shortcut
 * buttons and a bottom advert. onCreate wires the views and listeners and starts LoadZodiac, which
 * parses App_Data's zodiac JSON into twelve fixed slots on a background thread, then on the UI
 * thread builds the adapter, stores it in App_Data.zodiacAdapter and binds it to the list. Tapping
 * a row reads that shared adapter and opens ZodiacDetails with the content and slot index. Pulling
 * to refresh reruns LoadZodiac only when App_Data reports a connection, and each button except the
 * menu toggle starts another screen and finishes this one.
 */
package com.jaldatra.lankadeepa.zodiac;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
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
import android.widget.Toast;

import com.markupartist.android.widget.PullToRefreshListView;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Zodiac extends Activity implements AdapterView.OnItemClickListener {

	DrawerLayout dl;

	TextView txt_category, txt_temp, txt_rahu;

	// Progress Dialog
	ProgressDialog pDialog;

	/**
	 * Replaced with a new list on each LoadZodiac run from the background thread and read on the
	 * UI thread in onPostExecute; the adapter holds this same list.
	 */
	private ArrayList<Object> zodiacList;

	// ListView
	PullToRefreshListView lv_zodiac_list;

	ImageButton btn_menu, btn_your_voice_top, btn_info, btn_suwaris_bottom,
			btn_adha_dhawasa_bottom, btn_deyyo_saaki_bottom, btn_video_bottom,
			btn_camera_bottom;

	LinearLayout ll_bottom_ad;
	WebView web_bottom_ad;

	ListView categoriesList;
	ListViewCategoriesAdapter cateoriesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.zodiac);
		// Cache trimming is attempted before the views are set up; a failure is only printed, so
		// the screen still opens.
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

		lv_zodiac_list = (PullToRefreshListView) findViewById(R.id.lv_zodiac_list);

		txt_rahu = (TextView) findViewById(R.id.txt_rahu);

		btn_your_voice_top = (ImageButton) findViewById(R.id.btn_your_voice_top);
		btn_info = (ImageButton) findViewById(R.id.btn_info);

		ll_bottom_ad = (LinearLayout) findViewById(R.id.ll_bottom_ad);
		web_bottom_ad = (WebView) findViewById(R.id.web_bottom_ad);

		txt_category.setTypeface(App_Data.header_font);
		txt_rahu.setTypeface(App_Data.header_font);

		txt_category.setText(NZAReplace.replace("අද දවස ඔබට"));
		txt_temp.setText("Colombo " + App_Data.temperature + "\u00b0C");

		web_bottom_ad.setWebViewClient(new MyWebViewClient());

		setDrawer();

		// Loading starts before the list listeners are attached; results reach the list only in
		// onPostExecute, which runs on the UI thread after onCreate has returned.
		new LoadZodiac().execute();

		// Either the image advert or the HTML advert is used, chosen by the bottom_ad_inner_image
		// flag; with the image flag set but a null bitmap, neither is set up.
		if (App_Data.bottom_ad_inner_image) {
			if (App_Data.bottom_ad_image_inner != null) {
				try {
					BitmapDrawable background = new BitmapDrawable(
							App_Data.bottom_ad_image_inner);
					ll_bottom_ad.setBackgroundDrawable(background);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bottom_ad
							.getLayoutParams();
					// The advert height is a tenth of the display width, e.g. a 720 px wide
					// display gives a 72 px strip.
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
		// The click handler is attached only for a non-empty URL, and it goes on the layout that
		// holds the advert.
		if ((App_Data.bottom_ad_url_inner != null)
				&& (!App_Data.bottom_ad_url_inner.equals(""))) {
			ll_bottom_ad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					String url = App_Data.bottom_ad_url_inner;
					if (!url.startsWith("http://")
							&& !url.startsWith("https://")) {
						url = "http://" + url;
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(browserIntent);

				}
			});
		}

		lv_zodiac_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// List positions run one ahead of the adapter index, so position 1 opens
				// zodiacList entry 0; the item comes from the adapter shared through App_Data, and
				// the index is sent as a string extra.
				ZodiacItem zitem = (ZodiacItem) App_Data.zodiacAdapter
						.getItem(position - 1);
				Intent zodiac = new Intent(Zodiac.this, ZodiacDetails.class);
				zodiac.putExtra("content", zitem.getPost_content());
				zodiac.putExtra("position", position - 1 + "");
				zodiac.putExtra("parent", "Zodiac");
				startActivity(zodiac);

			}
		});

		lv_zodiac_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Without a connection the refresh indicator is cleared here, since no LoadZodiac
				// will run to clear it.
				if (App_Data.testInternet(getApplicationContext())) {
					new LoadZodiac().execute();

				} else {
					App_Data.showAlertDialog(Zodiac.this,
							"No Internet Connection",
							"Please make sure that your device is connected to the internet");
					lv_zodiac_list.onRefreshComplete();
				}

			}

		});

		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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

		btn_video_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),
						Videos.class);
				// CLEAR_TOP followed by finish() keeps this screen off the back stack when the
				// other screen opens.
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
				// Cartoons is given category 5 here, the same id that the drawer's route to
				// Cartoons matches on.
				category.putExtra("category", "5");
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

	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defers to the default decision; with a client set, page navigation stays inside the
			// WebView instead of going to another app.
			return super.shouldOverrideUrlLoading(view, url);

		}
	}

	public void setDrawer() {

		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		// The activity itself handles drawer taps in onItemClick, which reads cateoriesAdapter, so
		// this must run before the drawer is used; onCreate calls it once.
		categoriesList.setOnItemClickListener(this);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);

		cateoriesAdapter = new ListViewCategoriesAdapter(this,
				App_Data.getDrawerItems());
		CategoryItem.setCategoriesAdapter(cateoriesAdapter);
		categoriesList.setAdapter(cateoriesAdapter);

	}

	/**
	 * Runs the parse off the UI thread between a modal progress dialog shown in onPreExecute and
	 * dismissed in onPostExecute. rahu starts empty and is only set by the entry that fills slot
	 * 0; failed marks any exception.
	 */
	class LoadZodiac extends AsyncTask<String, String, String> {

		JSONArray ZODIACARRAY;
		JSONObject c;

		String rahu = "";
		boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Zodiac.this);
			pDialog.setMessage("Loading Zodiac. Please wait...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected String doInBackground(String... args) {
			// A new list on each run, so a refresh never appends to the previous twelve entries;
			// the old adapter keeps its old list until it is replaced.
			zodiacList = new ArrayList<Object>();

			try {

				ZODIACARRAY = App_Data.jsonData.getAllZodiac();

				// There are twelve fixed slots, in the same order as the adapter's image switch. A
				// sign absent from the data leaves its slot null until the end, and a repeated
				// title overwrites the earlier entry.
				ZodiacItem zItem[] = new ZodiacItem[12];

				for (int i = 0; i < ZODIACARRAY.length(); i++) {
					c = ZODIACARRAY.getJSONObject(i);

					// The title, content and rahu fields are re-encoded to ISO-8859-1 bytes and
					// decoded as UTF-8, turning UTF-8 text that arrived as one character per byte
					// back into the intended characters; post_date is used as is. The trimmed
					// title picks one of the twelve slots, and an entry with an unmatched title is
					// skipped.
					if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("මේෂ")) {
						zItem[0] = new ZodiacItem();
						zItem[0].setTitle("මේෂ");
						zItem[0].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[0].setDate(c.getString("post_date"));

						// Only the slot 0 entry supplies rahu, so a later entry with the same
						// title replaces it.
						rahu = new String(c.getString("rahukalaya").getBytes(
								"ISO-8859-1"), "UTF-8");
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("වෘෂභ")) {
						zItem[1] = new ZodiacItem();
						zItem[1].setTitle("වෘෂභ");
						zItem[1].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[1].setDate(c.getString("post_date"));
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("මිථුන")) {
						zItem[2] = new ZodiacItem();
						zItem[2].setTitle("මිථුන");
						zItem[2].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[2].setDate(c.getString("post_date"));
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("කටක")) {
						zItem[3] = new ZodiacItem();
						zItem[3].setTitle("කටක");
						zItem[3].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[3].setDate(c.getString("post_date"));
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("සිංහ")) {
						zItem[4] = new ZodiacItem();
						zItem[4].setTitle("සිංහ");
						zItem[4].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[4].setDate(c.getString("post_date"));
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("\u0d9a\u0db1\u0dca\u200d\u0dba\u0dcf")) {
						zItem[5] = new ZodiacItem();
						zItem[5].setTitle("\u0d9a\u0db1\u0dca\u200d\u0dba\u0dcf");
						zItem[5].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[5].setDate(c.getString("post_date"));
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("තුලා")) {
						zItem[6] = new ZodiacItem();
						zItem[6].setTitle("තුලා");
						zItem[6].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[6].setDate(c.getString("post_date"));
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("වෘශ්චික")) {
						zItem[7] = new ZodiacItem();
						zItem[7].setTitle("වෘශ්චික");
						zItem[7].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[7].setDate(c.getString("post_date"));
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("ධනු")) {
						zItem[8] = new ZodiacItem();
						zItem[8].setTitle("ධනු");
						zItem[8].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[8].setDate(c.getString("post_date"));
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("මකර")) {
						zItem[9] = new ZodiacItem();
						zItem[9].setTitle("මකර");
						zItem[9].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[9].setDate(c.getString("post_date"));
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("කුම්භ")) {
						zItem[10] = new ZodiacItem();
						zItem[10].setTitle("කුම්භ");
						zItem[10].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[10].setDate(c.getString("post_date"));
					} else if (new String(c.getString("post_title").getBytes(
							"ISO-8859-1"), "UTF-8").trim().equals("මීන")) {
						zItem[11] = new ZodiacItem();
						zItem[11].setTitle("මීන");
						zItem[11].setPost_content(new String(c.getString(
								"post_content").getBytes("ISO-8859-1"),
								"UTF-8"));
						zItem[11].setDate(c.getString("post_date"));
					}

				}

				// All twelve slots are added, a sign absent from the data as an empty reading, so
				// the list length stays at 12 after a successful parse.
				for (int i = 0; i < 12; i++) {

					// A placeholder gets only empty content, so its row shows blank text while its
					// image still comes from the position.
					if (zItem[i] == null) {
						zItem[i] = new ZodiacItem();
						zItem[i].setPost_content("");
					}
					zodiacList.add(zItem[i]);
				}

			} catch (Exception e) {

				// On any error the exception is printed and onPostExecute says so. The list keeps
				// whatever was added before the failure, which is empty if the failure came
				// before the final loop.
				System.err.print(e.getMessage());
				failed = true;

			}

			return null;
		}

		protected void onPostExecute(String result) {

			// onPostExecute already runs on the UI thread, so this Runnable runs at once, before
			// the toast and the dismiss below.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Each run replaces the shared adapter with a new one around the freshly built
					// list, and row taps then read it; after a failure it wraps the partial or
					// empty list.
					App_Data.zodiacAdapter = new ListViewZodacAdapter(
							Zodiac.this, zodiacList);

					lv_zodiac_list.setAdapter(App_Data.zodiacAdapter);
					txt_rahu.setText(Html.fromHtml(NZAReplace.replace(rahu)));

					// Ends the pull-to-refresh state after a pull and also after the first load
					// started from onCreate.
					lv_zodiac_list.onRefreshComplete();
				}

			});
			if (failed)
				Toast.makeText(Zodiac.this, "Could not load the zodiac. Please try again.",
						Toast.LENGTH_LONG).show();

			pDialog.dismiss();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Drawer rows are routed by category id: 0 goes home with App_Data.starting cleared, 5
		// opens Cartoons without a category extra, 6 only closes the drawer, and any other id
		// opens ShowCategories with that id.
		CategoryItem citem = (CategoryItem) cateoriesAdapter.getItem(position);

		if (citem.getCategoryID().equals("0")) {
			App_Data.starting = false;
			Intent intent = new Intent(this, Home.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Zodiac.this.finish();
		} else if (citem.getCategoryID().equals("5")) {
			Intent intent = new Intent(this, Cartoons.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Zodiac.this.finish();

		} else if (citem.getCategoryID().equals("6")) {
			dl.closeDrawer(Gravity.LEFT);
		} else {

			// Unlike the other routes, no CLEAR_TOP flag is added here.
			Intent category = new Intent(getApplicationContext(),
					ShowCategories.class);
			category.putExtra("category", citem.getCategoryID());

			startActivity(category);
			Zodiac.this.finish();
		}

	}

}
