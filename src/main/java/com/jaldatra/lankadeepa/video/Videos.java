/*
 * Shows the video feed as a list the user can tap. onCreate checks the connection and starts
 * Feeds, which fetches and decodes the feed on a background thread. Back on the UI thread, Feeds
 * stores a new adapter in the static App_Data.mainNewsAdapter and puts it on the list. A tap
 * stores the chosen item in App_Data.curr_single and starts Single with the category name,
 * "Videos" as parent and the row position as text.
 */
package com.jaldatra.lankadeepa.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.data.NZAReplace;
import com.jaldatra.lankadeepa.mainnews.ListViewMainNewsAdapter;
import com.jaldatra.lankadeepa.mainnews.MainNewsItem;
import com.jaldatra.lankadeepa.single.Single;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the video feed. A row opens Single, which plays the iframe of the article's description
 * and pages through App_Data.mainNewsAdapter like the category lists.
 */
public class Videos extends Activity {
	private ProgressDialog pDialog;
	private ArrayList<Object> mainNewsList;
	ListView main_news_list;
	TextView txt_category, txt_temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videos);

		// With no connection only the alert shows: Feeds never runs, the list gets no adapter, and
		// so it has no rows to tap.
		if (!App_Data.testInternet(getApplicationContext())) {
			App_Data.showAlertDialog(Videos.this, "No Internet Connection",
					"Please make sure that your device is connected to the internet");
		} else {
			// Starting the task before the views are found below works, because onPostExecute runs
			// on the UI thread only after onCreate has returned.
			new Feeds().execute();
		}

		txt_category = (TextView) findViewById(R.id.txt_category);
		txt_temp = (TextView) findViewById(R.id.txt_temp);
		main_news_list = (ListView) findViewById(R.id.main_news_list);

		txt_category.setTypeface(App_Data.header_font);
		txt_category.setText(NZAReplace.replace("වීඩියෝ"));
		txt_temp.setText("Colombo " + App_Data.temperature + "°C");

		main_news_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent single = new Intent(Videos.this, Single.class);
				single.putExtra("category", "වීඩියෝ");
				single.putExtra("parent", "Videos");
				single.putExtra("position", position + "");
				// The item is looked up in the static App_Data.mainNewsAdapter, not through
				// parent, so this relies on that field still holding the adapter that Feeds set.
				App_Data.curr_single = (MainNewsItem) App_Data.mainNewsAdapter.getItem(position);
				startActivity(single);
			}
		});
	}

	/**
	 * Loads the video feed off the UI thread behind a progress dialog the user cannot cancel.
	 */
	class Feeds extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Videos.this);
			pDialog.setMessage("Loading News list. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected String doInBackground(String... args) {
			mainNewsList = new ArrayList<Object>();
			try {
				JSONArray FEEDSARRAY = App_Data.jsonData.getAllVideos();
				for (int n = 0; n < FEEDSARRAY.length(); n++) {
					// a bad entry is skipped alone, as in ShowCategories
					try {
					JSONObject c = FEEDSARRAY.getJSONObject(n);
					MainNewsItem nItem = new MainNewsItem();
					nItem.setNewsID(c.getString("id"));
					// The body was read as ISO-8859-1, one char per byte, so
					// getBytes("ISO-8859-1") restores the server's UTF-8 bytes. For example, a
					// Sinhala letter sent as three bytes arrives as three chars and decodes back
					// to one.
					nItem.setTitle(new String(c.getString("post_title").getBytes("ISO-8859-1"), "UTF-8"));
					nItem.setContent(new String(c.getString("post_content").getBytes("ISO-8859-1"), "UTF-8"));
					nItem.setDescription(new String(c.getString("post_description").getBytes("ISO-8859-1"), "UTF-8"));
					nItem.setDate(c.getString("post_date"));
					// A null or absent simg or limg becomes "none".
					nItem.setS_img(c.isNull("simg") ? "none" : c.getString("simg"));
					nItem.setL_img(c.isNull("limg") ? "none" : c.getString("limg"));
					nItem.setComments(c.optJSONArray("comments"));
					mainNewsList.add(nItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// If fetching or parsing the whole array fails, mainNewsList stays empty and
				// onPostExecute still shows an empty list.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// This runs after a failure too, so the dialog is dismissed either way. The new
			// adapter replaces whatever adapter another screen left in App_Data.mainNewsAdapter.
			App_Data.mainNewsAdapter = new ListViewMainNewsAdapter(Videos.this, mainNewsList);
			main_news_list.setAdapter(App_Data.mainNewsAdapter);
			pDialog.dismiss();
		}
	}
}
