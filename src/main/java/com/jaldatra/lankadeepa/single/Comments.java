/*
 * Shows the comments stored on App_Data.curr_single and lets the user post a new one. onCreate
 * binds the views and closes the screen at once when there is no current item. It then sets fonts
 * and fixed texts, the bottom ad, the drawer and the navigation buttons, and builds one view group
 * per comment JSON object. The add button validates the form, copies the inputs and the device
 * address into fields, and starts SendComment. Its background step reads those fields, and its
 * post step updates the form on the UI thread. The drawer entries and bottom buttons open other
 * screens and finish this one.
 */
package com.jaldatra.lankadeepa.single;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatra.lankadeepa.Home;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.categories.CategoryItem;
import com.jaldatra.lankadeepa.categories.ListViewCategoriesAdapter;
import com.jaldatra.lankadeepa.categories.ShowCategories;
import com.jaldatra.lankadeepa.contact.Contact;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.data.NZAReplace;
import com.jaldatra.lankadeepa.images.Images;
import com.jaldatra.lankadeepa.json.JSONAppData;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.yourvoice.YourVoice;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Comments extends Activity implements OnItemClickListener {
	TextView txt_category, txt_title, txt_temp, txt_add_comment_title,
			txt_add_comment_error, txt_add_comment_status;
	EditText edittxt_name, edittxt_email, edittxt_comment;
	JSONAppData json;
	/**
	 * Written by the add-comment click handler just before SendComment starts and read by its
	 * doInBackground on a worker thread, so each click overwrites what the next send uses.
	 */
	String name, email, comment, ip;
	/**
	 * ll_comment_item and ll_comment_author are reassigned for every comment in the loop, so after
	 * onCreate they hold only the views built for the last entry.
	 */
	LinearLayout ll_comments, ll_bottom_ad, ll_comment_item,
			ll_comment_author;
	ListView categoriesList;
	ListViewCategoriesAdapter cateoriesAdapter;
	DrawerLayout dl;
	/**
	 * The launching intent; only its "category" extra is read, for the header text.
	 */
	Intent i;
	WebView web_bottom_ad;
	ImageButton btn_suwaris_bottom, btn_adha_dhawasa_bottom,
			btn_deyyo_saaki_bottom, btn_video_bottom, btn_camera_bottom,
			btn_your_voice_top, btn_info, btn_menu;
	ImageButton btn_add_comment;
	/**
	 * Created in SendComment.onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.comments);

		ll_comments = (LinearLayout) this.findViewById(R.id.ll_comments);

		txt_title = (TextView) this.findViewById(R.id.txt_title);
		txt_add_comment_title = (TextView) this
				.findViewById(R.id.txt_add_comment_title);
		txt_add_comment_error = (TextView) this
				.findViewById(R.id.txt_add_comment_error);
		txt_add_comment_status = (TextView) this
				.findViewById(R.id.txt_add_comment_status);
		edittxt_name = (EditText) this.findViewById(R.id.edittxt_name);
		edittxt_email = (EditText) this.findViewById(R.id.edittxt_email);
		edittxt_comment = (EditText) this.findViewById(R.id.edittxt_comment);
		btn_add_comment = (ImageButton) this.findViewById(R.id.btn_add_comment);

		btn_suwaris_bottom = (ImageButton) this
				.findViewById(R.id.btn_suwaris_bottom);
		btn_adha_dhawasa_bottom = (ImageButton) this
				.findViewById(R.id.btn_adha_dhawasa_bottom);
		btn_deyyo_saaki_bottom = (ImageButton) this
				.findViewById(R.id.btn_deyyo_saaki_bottom);
		btn_video_bottom = (ImageButton) this
				.findViewById(R.id.btn_video_bottom);
		btn_camera_bottom = (ImageButton) this
				.findViewById(R.id.btn_camera_bottom);
		btn_your_voice_top = (ImageButton) this
				.findViewById(R.id.btn_your_voice_top);
		btn_info = (ImageButton) this.findViewById(R.id.btn_info);

		ll_bottom_ad = (LinearLayout) this.findViewById(R.id.ll_bottom_ad);
		web_bottom_ad = (WebView) this.findViewById(R.id.web_bottom_ad);

		json = new JSONAppData();
		i = this.getIntent();
		// A failure while trimming the cache is only logged, so the screen still opens.
		try {
			App_Data.trimCache(getApplicationContext());
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The title, the comment list and the news id sent with a new comment all come from
		// curr_single, so without it nothing here can work; finish() alone would not stop
		// onCreate, hence the return.
		if (App_Data.curr_single == null) {
			this.finish();
			return;
		}

		txt_category = (TextView) this.findViewById(R.id.txt_category);
		txt_temp = (TextView) this.findViewById(R.id.txt_temp);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		txt_category.setTypeface(App_Data.header_font);
		txt_title.setTypeface(App_Data.header_font);
		txt_add_comment_title.setTypeface(App_Data.header_font);
		txt_add_comment_error.setTypeface(App_Data.content_font);
		txt_add_comment_status.setTypeface(App_Data.content_font);
		edittxt_name.setTypeface(App_Data.content_font);
		edittxt_email.setTypeface(App_Data.content_font);
		edittxt_comment.setTypeface(App_Data.content_font);
		txt_category.setText(NZAReplace.replace(i.getStringExtra("category")));
		txt_temp.setText("Colombo " + App_Data.temperature + "\u00B0C");

		web_bottom_ad.setWebViewClient(new MyWebViewClient());

		// Fixed escaped texts, like all text shown on this screen, pass through NZAReplace.replace
		// before display.
		txt_add_comment_title
				.setText(NZAReplace
						.replace("\u0D94\u0DB6\u0DDA \u0D85\u0daf\u0dc4\u0dc3\u0dca \u0dc3\u0dd2\u0d82\u0dc4\u0dbd\u0dd9\u0db1\u0dca, "
								+ "\u0d89\u0d82\u0d9c\u0dca\u200D\u0dbb\u0dd3\u0dc3\u0dd2\u0dba"
								+ "\u0dd9\u0db1\u0dca \u0dc4\u0ddd \u0dc3\u0dd2\u0d82\u0dc4\u0dbd \u0dc1\u0db6\u0dca"
								+ "\u0daf \u0d89\u0d82\u0d9c\u0dca\u200D\u0dbb\u0dd3\u0dc3\u0dd2 \u0d85\u0d9a\u0dd4"
								+ "\u0dbb\u0dd2\u0db1\u0dca \u0dbd\u0dd2"
								+ "\u0dba\u0dcf \u0d91\u0dc0\u0db1\u0dca"
								+ "\u0db1."));
		edittxt_name.setHint(NZAReplace
				.replace("\u0db1\u0db8"));
		edittxt_email.setHint(NZAReplace
				.replace("\u0DC0\u0DD2\u0DAF\u0DCA\u200D\u0dba" + "\u0dd4"
						+ "\u0dad\u0dca \u0dad\u0dd0\u0db4\u0dd0\u0dbd\u0dca "
						+ "\u0dbd\u0dd2\u0db4\u0dd2\u0db1\u0dba"));
		edittxt_comment.setHint(NZAReplace
				.replace("\u0D94\u0DB6\u0DDA \u0db4\u0dca"
						+ "\u200D\u0dbb\u0dad\u0dd2\u0da0\u0dcf\u0dbb"
						+ "\u0dba"));
		// The heading is the current item's title in double quotes, followed by a fixed escaped
		// suffix.
		txt_title.setText(NZAReplace
				.replace("\""
						+ App_Data.curr_single.getTitle()
						+ "\" "
						+ "\u0dc3\u0db3\u0dc4\u0dcf \u0dbd\u0dd0\u0db6\u0dd3 \u0d87"
						+ "\u0dad\u0dd2 \u0db4\u0dca"
						+ "\u200D\u0dbb\u0dad\u0dd2\u0da0\u0dcf\u0dbb."));

		setDrawer();

		// In image mode the bitmap becomes the panel background; if it is null the panel is left
		// as laid out. Any exception is only logged.
		if (App_Data.bottom_ad_inner_image) {
			if (App_Data.bottom_ad_image_inner != null) {
				try {
					BitmapDrawable background = new BitmapDrawable(
							App_Data.bottom_ad_image_inner);
					ll_bottom_ad.setBackgroundDrawable(background);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bottom_ad
							.getLayoutParams();
					// The height is 10% of the display width, truncated by the cast: a width of
					// 720 gives 72, and 1080 gives 108.
					params.height = (int) (App_Data.display_width * .1);
					ll_bottom_ad.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Web mode loads the ad as an HTML string with no encoding given, sized with the same
			// 10% rule.
			web_bottom_ad.loadData(App_Data.bottom_ad_web_inner, "text/html",
					null);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web_bottom_ad
					.getLayoutParams();
			params.height = (int) (App_Data.display_width * .1);
			web_bottom_ad.setLayoutParams(params);
		}

		// The click target is ll_bottom_ad in both modes, and it is only wired when an ad URL is
		// set.
		if (App_Data.bottom_ad_url_inner != null
				&& !App_Data.bottom_ad_url_inner.equals(""))
			ll_bottom_ad.setOnClickListener(new OnClickListener() {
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

		btn_menu = (ImageButton) this.findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// One button both opens and closes the left drawer, depending on its current
				// state.
				if (dl.isDrawerOpen(Gravity.LEFT)) {
					dl.closeDrawer(Gravity.LEFT);
				} else {
					dl.openDrawer(Gravity.LEFT);

				}
			}
		});

		btn_your_voice_top.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				// This screen stays on the back stack here, unlike the info button, which finishes
				// it.
				Intent i = new Intent(getApplicationContext(), YourVoice.class);

				startActivity(i);

			}
		});

		btn_info.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				Intent i = new Intent(getApplicationContext(), Contact.class);

				startActivity(i);
				finish();

			}
		});

		// Each comment is built inside its own try. If a key is missing, getString throws before
		// addView on ll_comments, so that entry's partly built views are dropped and the loop goes
		// on.
		if (App_Data.curr_single.getComments() != null) {
			for (int i = 0; i < App_Data.curr_single.getComments().length(); i++) {
				try {
					JSONObject c = App_Data.curr_single.getComments()
							.getJSONObject(i);
					ll_comment_item = new LinearLayout(this);
					ll_comment_item.setId(i);
					ll_comment_item.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					// Margins in LayoutParams are pixels, so items are 10 px apart above and below
					// regardless of screen density.
					params.setMargins(0, 10, 0, 10);
					ll_comment_item.setLayoutParams(params);

					ll_comment_author = new LinearLayout(this);
					ll_comment_author.setId(i);
					ll_comment_author.setOrientation(LinearLayout.HORIZONTAL);
					ll_comment_author
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT));

					TextView txt_comment_author = new TextView(this);
					txt_comment_author.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					txt_comment_author.setGravity(Gravity.LEFT);
					// setTextSize(float) uses scaled pixels, so 18 and 16 follow the user's font
					// size setting.
					txt_comment_author.setTextSize(18);
					txt_comment_author.layout(0, 10, 0, 0);
					txt_comment_author.setTypeface(App_Data.header_font);
					ll_comment_author.addView(txt_comment_author);

					TextView txt_comment_date = new TextView(this);
					txt_comment_date.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					txt_comment_date.setGravity(Gravity.LEFT);
					txt_comment_date.setTextSize(16);
					txt_comment_date.setTextColor(Color.parseColor("#006882"));
					ll_comment_author.addView(txt_comment_date);

					ll_comment_item.addView(ll_comment_author);

					TextView txt_comment_content = new TextView(this);
					txt_comment_content.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
					txt_comment_content.setGravity(Gravity.LEFT);
					txt_comment_content.setTextSize(18);
					txt_comment_content.setTextColor(Color.parseColor("#919198"));
					txt_comment_content.layout(0, 5, 0, 0);
					txt_comment_content.setTypeface(App_Data.content_font);
					ll_comment_item.addView(txt_comment_content);

					// The string is turned back into its ISO-8859-1 bytes and those are decoded as
					// UTF-8. This rebuilds text whose UTF-8 bytes were read one byte per
					// character; characters above U+00FF cannot be encoded and become '?'.
					String author = new String(c.getString("comment_author")
							.getBytes("ISO-8859-1"), "UTF-8");

					// long author names are shortened to 11 characters
					if (author.length() > 11) {
						// Worked case: a 15-character name keeps its first 11 characters plus
						// "...", so 14 characters are shown; an 11-character name is left whole.
						author = author.substring(0, 11)
								+ "...";
					}

					txt_comment_author.setText(NZAReplace.replace(author));
					// The date is shown as received, after " - ", and unlike the author and
					// content it does not pass through NZAReplace.
					txt_comment_date.setText(" - "
							+ c.getString("comment_date"));
					txt_comment_content.setText(NZAReplace.replace(new String(c
							.getString("comment_content").getBytes(
									"ISO-8859-1"), "UTF-8")));
					ll_comments.addView(ll_comment_item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		btn_add_comment.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The success status is cleared on every click, so an old confirmation never stays
				// next to a new error.
				txt_add_comment_status.setText("");

				name = edittxt_name.getText().toString();
				email = edittxt_email.getText().toString();
				comment = edittxt_comment.getText().toString();

				// The checks run in order name, email, comment, and only the first failing one
				// sets the error text.
				if (name.equals(""))
					txt_add_comment_error
							.setText(NZAReplace
									.replace("\u0d94\u0db6\u0d9c\u0dda \u0db1"
											+ "\u0db8 \u0d87\u0dad\u0dd4\u0dc5"
											+ "\u0dad\u0dca \u0d9a\u0dbb\u0db1"
											+ "\u0dca\u0db1"));
				else if (email.equals("") || (checkEmail(email)))
					txt_add_comment_error
							.setText(NZAReplace
									.replace("\u0d94\u0db6\u0d9c\u0dda "
											+ "\u0d8a\u0db8\u0dda\u0dbd\u0dca "
											+ "\u0dbd\u0dd2\u0db4\u0dd2\u0db1"
											+ "\u0dba \u0db1\u0dd2\u0dc0\u0dd0"
											+ "\u0dbb\u0daf\u0dd2\u0dc0 \u0d87"
											+ "\u0dad\u0dd4\u0dc5\u0dad\u0dca "
											+ "\u0d9a\u0dbb\u0db1\u0dca"
											+ "\u0db1"));
				else if (comment.equals(""))
					txt_add_comment_error
							.setText(NZAReplace
									.replace("\u0d94\u0db6\u0d9c\u0dda "
											+ "\u0d85\u0daf\u0dc4\u0dc3 \u0d87"
											+ "\u0dad\u0dd4\u0dc5\u0dad\u0dca "
											+ "\u0d9a\u0dbb\u0db1\u0dca"
											+ "\u0db1"));
				else {
					// The error text is cleared only when all three fields pass.
					txt_add_comment_error.setText("");

					ip = "";
					try {
						// Every interface and every address is visited, so ip ends as the last
						// non-loopback address found, IPv4 or IPv6 in the form getHostAddress
						// gives.
						for (Enumeration<NetworkInterface> en = NetworkInterface
								.getNetworkInterfaces(); en.hasMoreElements();) {
							NetworkInterface intf = en.nextElement();
							for (Enumeration<InetAddress> enumIpAddr = intf
									.getInetAddresses(); enumIpAddr
									.hasMoreElements();) {
								InetAddress inetAddress = enumIpAddr
										.nextElement();
								if (!inetAddress.isLoopbackAddress()) {
									ip = inetAddress.getHostAddress();
								}
							}
						}
					} catch (SocketException ex) {
						ex.printStackTrace();
					}

					// With no non-loopback address, or when listing interfaces throws
					// SocketException, ip stays empty and no send starts; no message is set in
					// that case.
					if (!ip.equals("")) {
						new SendComment().execute();
					}
				}
			}
		});

		btn_video_bottom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),
						Videos.class);
				// CLEAR_TOP brings back an existing instance of the target and drops screens above
				// it, and finish() removes this one as well.
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(category);
				finish();
			}
		});

		btn_camera_bottom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),
						Images.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(category);
				finish();
			}
		});

		btn_suwaris_bottom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The bottom buttons pass fixed category extras "5", "6" and "4", matching the ids
				// the drawer handler checks.
				Intent category = new Intent(getApplicationContext(),
						Cartoons.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				category
						.putExtra(
								"category",
								"5");
				startActivity(category);
				finish();
			}
		});

		btn_adha_dhawasa_bottom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),
						Zodiac.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				category
						.putExtra(
								"category",
								"6");
				startActivity(category);
				finish();
			}
		});

		btn_deyyo_saaki_bottom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),
						ShowCategories.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				category
						.putExtra(
								"category",
								"4");
				startActivity(category);
				finish();
			}
		});
	}

	/**
	 * Having a WebViewClient set keeps links clicked in the ad inside the WebView; the override
	 * only returns the base result.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	// returns true when the address does not match the expected format
	private boolean checkEmail(String email) {
		// A local part of digits, letters, '.', '_' or '-', exactly one '@', then a label followed
		// by at least one ".label". So a domain with no dot, or a '+' in the local part, fails the
		// match.
		return (!Pattern
				.matches(
						"[0-9a-zA-Z._-]+[@]{1}[0-9a-zA-Z-]+([.]{1}[0-9a-zA-Z-]+)+",
						email));
	}

	/**
	 * Re-fetches dl from the same layout id. It hands the adapter built from
	 * App_Data.getDrawerItems to CategoryItem.setCategoriesAdapter and to the list, with this
	 * activity as the click listener.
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
	 * Category id "5" opens Cartoons and "6" opens Zodiac, both without a category extra. "0"
	 * clears App_Data.starting and returns to Home. Every case finishes this screen.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		CategoryItem citem = (CategoryItem) cateoriesAdapter.getItem(position);

		if (citem.getCategoryID().equals("5")) {
			Intent intent = new Intent(this, Cartoons.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (citem.getCategoryID().equals("6")) {
			Intent intent = new Intent(this, Zodiac.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (citem.getCategoryID().equals("0")) {
			App_Data.starting = false;
			Intent intent = new Intent(Comments.this, Home.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			// Any other id goes to ShowCategories with the id as the "category" extra and without
			// CLEAR_TOP.
			Intent category = new Intent(getApplicationContext(),
					ShowCategories.class);
			category.putExtra("category", citem.getCategoryID());
			startActivity(category);
			finish();
		}
	}

	/**
	 * Posts the form on a worker thread while a blocking dialog is shown. The execute() arguments
	 * are unused; the data comes from the activity fields.
	 */
	class SendComment extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog keeps the user from changing the form or sending again until
			// onPostExecute runs.
			pDialog = new ProgressDialog(Comments.this);
			pDialog.setMessage("Sending Comment. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Runs off the UI thread and uses the current item's news id together with the name,
		 * email, comment and ip fields set by the click handler.
		 */
		protected String doInBackground(String... args) {
			// submitComment answers null when the send failed
			return json.submitComment(App_Data.curr_single.getNewsID(), name, email,
					comment, ip);
		}

		/**
		 * Clears the form and shows the status text once the server has the comment; after a
		 * failed send the form stays and the error text says so.
		 */
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the result is checked, so it closes after both
			// success and failure.
			pDialog.dismiss();
			if (result == null) {
				// On failure the typed name, email and comment are kept, so pressing the button
				// again resends them.
				txt_add_comment_error.setText("Could not send the comment. Please try again.");
				return;
			}
			Comments.this.runOnUiThread(new Runnable() {
				public void run() {
					// Emptying the inputs after success means an immediate second click fails
					// validation at the name check instead of posting the same comment again.
					edittxt_name.setText("");
					edittxt_email.setText("");
					edittxt_comment.setText("");
					txt_add_comment_status
							.setText(NZAReplace
									.replace("\u0d85\u0daf\u0dc4\u0dc3\u0dca "
											+ "\u0daf\u0dd0\u0d9a\u0dca\u0dc0"
											+ "\u0dd3\u0db8\u0da7 \u0dc3\u0dca"
											+ "\u0dad\u0dd4\u0dad\u0dd2\u0dba"
											+ "\u0dd2!. \u0d94\u0db6\u0d9c\u0dda "
											+ "\u0d85\u0daf\u0dc4\u0dc3 \u0d9a"
											+ "\u0dad\u0dd8 \u0d85\u0db1\u0dd4"
											+ "\u0db8\u0dd0\u0dad\u0dd2\u0dba "
											+ "\u0dc3\u0daf\u0dc4\u0dcf "
											+ "\u0dba\u0ddc\u0db8\u0dd4\u0d9a"
											+ "\u0dbb \u0d87\u0dad"));
				}
			});
		}
	}
}
