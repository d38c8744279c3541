/*
 * Holds process-wide static state that screens read and write: advert content for the home and
 * inner screens, fonts, feed base URLs, display size, flags, text-size values and shared adapters.
 * Alongside it are helpers for loading fonts, checking connectivity, showing a dialog that ends
 * the process, building the fixed drawer menu and deleting the cache directory.
 */
package com.jaldatra.lankadeepa.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldatra.lankadeepa.categories.CategoryItem;
import com.jaldatra.lankadeepa.json.JSONAppData;
import com.jaldatra.lankadeepa.mainnews.ListViewMainNewsAdapter;
import com.jaldatra.lankadeepa.mainnews.MainNewsItem;
import com.jaldatra.lankadeepa.zodiac.ListViewZodacAdapter;

import java.io.File;
import java.util.ArrayList;

public class App_Data {

	public static MainNewsItem curr_single;
	public static Bitmap bottom_ad_image_home, bottom_ad_image_inner;
	public static String bottom_ad_web_home, bottom_ad_web_inner,
			bottom_ad_url_home, bottom_ad_url_inner;
	/**
	 * Each flag picks the bitmap when true and the HTML string when false; Contact reads the inner
	 * set.
	 */
	public static boolean bottom_ad_home_image, bottom_ad_inner_image;

	public static Typeface header_font, content_font;

	public static String BaseUrl = "http://feeds.news.example/",
			jsonBaseUrl = "http://feeds.news.example/index.php/xmlengine/",
			imageBaseUrl = "http://static.news.example/template/uploads/";

	public static JSONAppData jsonData = new JSONAppData();
	/**
	 * Display sizes start at 0, and any height derived from them stays 0 until they are assigned.
	 */
	public static int display_height = 0, display_width = 0, API_Version;

	/**
	 * Contact sets starting to false when its drawer returns to Home.
	 */
	public static boolean loading = true, starting = true;

	/**
	 * textSize starts at 18, and the 14 and 70 bounds are stored alongside it; nothing here clamps
	 * it.
	 */
	public static int textSize = 18, maxTextSize = 70, minTextSize = 14;

	public static String temperature;
	public static ListViewZodacAdapter zodiacAdapter;
	public static ListViewMainNewsAdapter mainNewsAdapter;

	// slider //
	public static Thread slider_thread;

	/**
	 * API_Version must be set first; at its default of 0 the comparison with
	 * ICE_CREAM_SANDWICH_MR1 (15) fails, and the fallback font is used for both faces.
	 */
	public static void setTypeFaces(Context c) {
		if (API_Version > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			header_font = Typeface.createFromAsset(c.getAssets(),
					"fonts/malithi_web.ttf");
			content_font = Typeface.createFromAsset(c.getAssets(),
					"fonts/DroidSans.ttf");
		} else {
			header_font = Typeface
					.createFromAsset(c.getAssets(), "fonts/test.ttf");
			content_font = Typeface
					.createFromAsset(c.getAssets(), "fonts/test.ttf");
		}
	}

	/**
	 * Returns true at the first network reported as CONNECTED, and false when the service is
	 * missing, the list is null or none is connected.
	 */
	public static boolean testInternet(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
		}

		return false;
	}

	/**
	 * Both the OK button and cancelling call System.exit(0), so however this dialog is dismissed
	 * the process ends.
	 */
	public static void showAlertDialog(Context context, String title,
			String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				System.exit(0);
			}
		});

		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				System.exit(0);
			}
		});

		alertDialog.show();
	}

	/**
	 * Builds a new list on each call with seven items, IDs "0" to "6" in ascending order, so list
	 * position equals ID; Contact.onItemClick matches on "0", "5" and "6".
	 */
	public static ArrayList<Object> getDrawerItems() {
		ArrayList<Object> categoryList = new ArrayList<Object>();
		CategoryItem cItem = new CategoryItem();
		cItem.setCategoryID("0");
		cItem.setCategoryName("එසැණ");
		categoryList.add(cItem);

		CategoryItem cItem1 = new CategoryItem();
		cItem1.setCategoryID("1");
		cItem1.setCategoryName("රස සයුර");
		categoryList.add(cItem1);

		CategoryItem cItem2 = new CategoryItem();
		cItem2.setCategoryID("2");
		cItem2.setCategoryName("ක්‍රීඩා විත්ති");
		categoryList.add(cItem2);

		CategoryItem cItem3 = new CategoryItem();
		cItem3.setCategoryID("3");
		cItem3.setCategoryName("සයුරෙන් එතෙර");
		categoryList.add(cItem3);

		CategoryItem cItem4 = new CategoryItem();
		cItem4.setCategoryID("4");
		cItem4.setCategoryName("දෙයියෝ සාක්කි");
		categoryList.add(cItem4);

		CategoryItem cItem5 = new CategoryItem();
		cItem5.setCategoryID("5");
		cItem5.setCategoryName("කාටූන්");
		categoryList.add(cItem5);

		CategoryItem cItem6 = new CategoryItem();
		cItem6.setCategoryID("6");
		cItem6.setCategoryName("අද දවස ඔබට");
		categoryList.add(cItem6);

		return categoryList;
	}

	/**
	 * Deletes the whole cache directory, the directory itself included; exceptions are swallowed,
	 * so a failure gives no sign.
	 */
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Works depth-first, deleting children before their parent, and returns false at the first
	 * failure, leaving the rest in place. For cache/a/b, b goes first, then a, then cache. A plain
	 * file skips the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return dir.delete();
	}
}
