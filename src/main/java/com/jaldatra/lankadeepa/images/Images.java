/*
 * Shows a grid of photo galleries. onCreate sets up the header, the bottom shortcut buttons, the
 * drawer menu and the bottom advertisement, then starts LoadImages. LoadImages builds ImageItem
 * objects from App_Data.jsonData.getAllImageGallery() on a background thread and hands imageList
 * to ListViewImagesAdapter when it finishes. Each item carries a thumbnail URL and a "####"-joined
 * string of every image URL found in its description, which the adapter passes on when a thumbnail
 * is tapped. Every navigation path except the Your Voice button finishes this screen after
 * starting the next one.
 */
package com.jaldatra.lankadeepa.images;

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
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.jaldatra.lankadeepa.single.Cartoons;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.yourvoice.YourVoice;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Images extends Activity implements AdapterView.OnItemClickListener
{
	/** Image section variables */
	// Progress Dialog
	ProgressDialog pDialog;
	/**
	 * Stays empty until LoadImages reaches onPostExecute and sets the adapter.
	 */
	GridView grd_images_list;
	ListViewImagesAdapter imagesAdapter;
	/**
	 * Replaced with a new list at the start of each LoadImages run, filled on the background
	 * thread, then given to the grid adapter.
	 */
	private ArrayList<Object> imageList;
	
	WebView web_bottom_ad;
	LinearLayout ll_bottom_ad;
	
	/** Menu Variables */
	ImageButton btn_menu;
	ListView categoriesList;
	DrawerLayout dl;
	ListViewCategoriesAdapter cateoriesAdapter;
	TextView txt_category, txt_temp;
	
	
	ImageButton btn_suwaris_bottom, btn_adha_dhawasa_bottom, btn_deyyo_saaki_bottom, btn_video_bottom;
	ImageButton btn_your_voice_top, btn_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		/** Initializing window elements */
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.images);
		
		try	{
			// Cache trimming failures are only printed, so the screen still opens if trimming
			// throws.
			App_Data.trimCache(getApplicationContext());
			System.gc();
		} catch (Exception e) {e.printStackTrace();	}

		txt_category = (TextView) findViewById(R.id.txt_category);
		txt_temp = (TextView) findViewById(R.id.txt_temp);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		btn_suwaris_bottom = (ImageButton) findViewById(R.id.btn_suwaris_bottom);
		btn_adha_dhawasa_bottom = (ImageButton) findViewById(R.id.btn_adha_dhawasa_bottom);
		btn_deyyo_saaki_bottom = (ImageButton) findViewById(R.id.btn_deyyo_saaki_bottom);
		btn_video_bottom = (ImageButton) findViewById(R.id.btn_video_bottom);
		grd_images_list = (GridView) findViewById(R.id.grd_images_list);
		btn_your_voice_top = (ImageButton) findViewById(R.id.btn_your_voice_top);
		btn_info = (ImageButton) findViewById(R.id.btn_info);
		ll_bottom_ad = (LinearLayout) findViewById(R.id.ll_bottom_ad);
		web_bottom_ad = (WebView) findViewById(R.id.web_bottom_ad);
		
		txt_category.setTypeface(App_Data.header_font);
		txt_category.setText(NZAReplace.replace("සේයා ගැලරිය"));
		
		txt_temp.setText("Colombo " +App_Data.temperature +"\u00B0C");
		// With a WebViewClient set and the default override returning false, links tapped inside
		// the ad load in this WebView instead of being handed to a browser.
		web_bottom_ad.setWebViewClient(new MyWebViewClient());
		
		// The drawer is built first and loading starts next, before the listeners below are
		// attached. The grid fills in asynchronously.
		setDrawer();
		new LoadImages().execute();
		
		
		/** Click on View Your Voice */
		btn_your_voice_top.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) 
            {
                // This is the only button that does not finish this activity, so Back returns to
                // the grid.
                Intent i = new Intent(getApplicationContext(), YourVoice.class);
                startActivity(i);
            }			
		});
		
		/** Click on Info */
		btn_info.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) 
            {
                Intent i = new Intent(getApplicationContext(), Contact.class);
                startActivity(i);
                finish();
            }			
		});
		
		/** Click on Video */
		btn_video_bottom.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
                Intent category = new Intent(getApplicationContext(), Videos.class);
                // CLEAR_TOP removes any activities above an existing Videos instance in the task
                // and brings that instance forward.
                category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(category);
				finish();
			}
		});

		/** Click on Cartoons */
		btn_suwaris_bottom.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
                Intent category = new Intent(getApplicationContext(), Cartoons.class);
                category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The "category" extras here use the same IDs that onItemClick tests for: 5 for
                // cartoons, 6 for zodiac and 4 for the generic category screen.
                category.putExtra("category", "5");
                startActivity(category);
				finish();
			}
		});
		
		/** Click on Zodiac */
		btn_adha_dhawasa_bottom.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
                Intent category = new Intent(getApplicationContext(), Zodiac.class);
                category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                category.putExtra("category", "6");
                startActivity(category);
				finish();
			}
		});
		
		/** Click on category 4 */
		btn_deyyo_saaki_bottom.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
                Intent category = new Intent(getApplicationContext(), ShowCategories.class);
                category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                category.putExtra("category", "4");
                startActivity(category);
				finish();
			}
		});
		
		// Bottom advertisement section
		if (App_Data.bottom_ad_inner_image)
		{
			// In image mode with no bitmap loaded, the ad area gets neither a background nor a
			// height change.
			if (App_Data.bottom_ad_image_inner != null)
			{
				try
				{
					BitmapDrawable background = new BitmapDrawable(App_Data.bottom_ad_image_inner);
			        ll_bottom_ad.setBackgroundDrawable(background);
			        
			        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bottom_ad.getLayoutParams();
					// The ad strip is 10% of the display width tall. For example, a width of 1080
					// gives 108 px.
					params.height = (int) (App_Data.display_width *0.1);
					ll_bottom_ad.setLayoutParams(params);
				}
				catch (Exception e) { e.printStackTrace(); }
			}
		}
		else
		{
			// HTML mode loads the ad markup straight into the WebView and resizes that view, not
			// the container, to the same 10% height.
			web_bottom_ad.loadData(App_Data.bottom_ad_web_inner, "text/html", null);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web_bottom_ad.getLayoutParams();
			params.height = (int) (App_Data.display_width *0.1);
			web_bottom_ad.setLayoutParams(params);
		}
		
		// A tap handler is attached only when an ad URL is set. It sits on the container layout,
		// not on the WebView.
		if (App_Data.bottom_ad_url_inner != null && !App_Data.bottom_ad_url_inner.equals(""))
		{
			ll_bottom_ad.setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
					String url = App_Data.bottom_ad_url_inner; // Set URL to open
					if(!url.startsWith("http://") && !url.startsWith("https://")) { url = "http://" + url; }
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent); // Invoke browser						
				}
			});
		}
		
		/** Click on menu */
		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View arg0) {
				// The menu button toggles the left drawer open or closed.
				if (dl.isDrawerOpen(Gravity.LEFT))
				{
					dl.closeDrawer(Gravity.LEFT);
				}
				else
				{
					dl.openDrawer(Gravity.LEFT);
				}				
			}			
		});
	}
	
	/** Initializing menu elements */
	public void setDrawer()
	{
		/** Intializing menu items */
		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		// Taps on drawer entries are routed to this activity's onItemClick.
		categoriesList.setOnItemClickListener(this);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		// The adapter is built over App_Data.getDrawerItems(), and the position clicked in
		// onItemClick indexes into it.
		cateoriesAdapter = new ListViewCategoriesAdapter(this, App_Data.getDrawerItems());
		CategoryItem.setCategoriesAdapter(cateoriesAdapter);
		categoriesList.setAdapter(cateoriesAdapter);
	}

	/**
	 * Maps the tapped drawer entry by category ID. "0" goes to Home after clearing
	 * App_Data.starting, "5" to Cartoons, "6" to Zodiac, and any other ID to ShowCategories with
	 * that ID as an extra. Every branch finishes this screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
	{
		CategoryItem citem = (CategoryItem) cateoriesAdapter.getItem(position);
		if (citem.getCategoryID().equals("0"))
		{
			App_Data.starting = false;
			
			Intent intent = new Intent(Images.this, Home.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else if (citem.getCategoryID().equals("5"))
		{
            Intent intent = new Intent(Images.this, Cartoons.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
		}
		else if (citem.getCategoryID().equals("6"))
		{
            Intent intent = new Intent(Images.this, Zodiac.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
		}
		else
		{
			// This branch adds no CLEAR_TOP flag, unlike the three above.
			Intent category = new Intent(getApplicationContext(), ShowCategories.class);
			category.putExtra("category", citem.getCategoryID());
			startActivity(category);
			finish();
		}
	}
	
	/* Load latest Images API calling */
	class LoadImages extends AsyncTask<String, String, String> 
	{
		/**
		 * Holds the JSON object currently being parsed. It is reassigned on each loop pass.
		 */
		JSONObject c;
		JSONArray IMAGESARRAY;
		
		/** Before starting background thread Show Progress Dialog */
		@Override
		protected void onPreExecute() 
		{
			// The progress dialog cannot be cancelled, so the user waits until onPostExecute
			// dismisses it.
			super.onPreExecute();
			pDialog = new ProgressDialog(Images.this);
			pDialog.setMessage("Loading Images list. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		/**  getting Images from the gallery data */
		@Override
		protected String doInBackground(String... args) 
		{			
			imageList = new ArrayList<Object>();
			
			try
			{				
				// If fetching the array throws, the outer catch leaves imageList empty and the
				// grid shows nothing.
				IMAGESARRAY = App_Data.jsonData.getAllImageGallery();
    			for (int i = 0; i < IMAGESARRAY.length(); i++) 
    			{
    				// A bad entry is skipped alone, so the later galleries still show
    				try {
    				/** Object declarations */
    				c = IMAGESARRAY.getJSONObject(i);
    				ImageItem iItem = new ImageItem();      				
    				iItem.setId(c.getString("id"));
    				// Each char of the title is turned back into one byte, and those bytes are
    				// decoded as UTF-8. A title whose UTF-8 bytes were read one byte per char
    				// comes back as the intended text.
    				iItem.setTitle(new String ((c.getString("post_title")).getBytes("ISO-8859-1"), "UTF-8"));
    				iItem.setDate(c.getString("post_date"));
    				
    				String s = c.getString("post_description");
    				// Adding 5 skips the five characters src=" so s starts at the URL. The first
    				// match becomes the grid thumbnail; with none the thumbnail stays empty.
    				if (s.indexOf("src=\"http://static.newspaper.example") == -1)
    					s = "";
    				else {
    				// Example: for a description of <img src="URL1" /><img src="URL2" />, s
    				// becomes URL1" /><img ..., and the next line cuts it at the quote, leaving
    				// URL1.
    				s = s.substring(s.indexOf("src=\"http://static.newspaper.example") +5);
					s = s.substring(0, s.indexOf("\""));
    				}
					iItem.setImg_url(s);
					
					// Collect every image source of the description, each prefixed by "####"
					String str = c.getString("post_description");
					String img_arr = "";
            		// Each pass cuts str past the next matching src=" and appends "####" plus the
            		// URL up to the closing quote. For the example above, img_arr becomes
            		// "####URL1####URL2", so splitting on "####" gives an empty first piece
            		// followed by the URLs.
            		while(str.indexOf("src=\"http://static.newspaper.example") != -1)
            		{
            			str = str.substring(str.indexOf("src=\"http://static.newspaper.example") +5);
						String temp = str.substring(0, str.indexOf("\""));
						img_arr += "####" +temp;
						// str restarts at the closing quote, so the next search finds the
						// following image rather than the same one.
						str = str.substring(str.indexOf("\""));
            		}
	            	iItem.setImg_array(img_arr);					
    				imageList.add(iItem); 
    				}
    				catch (Exception e){ System.err.print(e.getMessage());}
    			}
			}
			catch (Exception e){ System.err.print(e.getMessage());}	
			// The result is not used; onPostExecute reads imageList directly.
			return null;

		}
		
		/** After completing background task Dismiss the progress dialog and set Adapter */
		protected void onPostExecute(String result) 
		{
			runOnUiThread(new Runnable() 
			{	
				public void run()
				{
					/**  Set the images adapter to the grid */
					imagesAdapter = new ListViewImagesAdapter(Images.this, imageList);
					// The adapter is built from the list filled in doInBackground, including the
					// case where it is empty.
					grd_images_list.setAdapter(imagesAdapter);
				}
			});
			// Dismissed after the adapter is set, whether or not loading succeeded.
			pDialog.dismiss();			
		}
	}
	
	/* Navigation webpage URL function */
    class MyWebViewClient extends WebViewClient 
    {
        /**
         * Defers to the default handling, which lets the WebView load the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
