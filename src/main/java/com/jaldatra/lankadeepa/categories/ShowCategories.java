/*
 * Shows the news list for one category, chosen by the "category" string extra ("0" to "4"), with a
 * navigation drawer and a bottom advert strip. onCreate checks connectivity and starts a Feeds
 * task. Feeds shows a blocking dialog, builds MainNewsItem objects from the App_Data.jsonData
 * array for the category on a background thread, then installs a fresh adapter that it also stores
 * in App_Data.mainNewsAdapter. Tapping a row reads that shared adapter and puts the item in
 * App_Data.curr_single before opening a detail screen. The drawer and the bottom buttons either
 * switch category by starting a new instance of this screen or open other sections, usually
 * finishing this one.
 */
package com.jaldatra.lankadeepa.categories;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.markupartist.android.widget.PullToRefreshListView;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.contact.Contact;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.data.NZAReplace;
import com.jaldatra.lankadeepa.images.Images;
import com.jaldatra.lankadeepa.mainnews.ListViewMainNewsAdapter;
import com.jaldatra.lankadeepa.mainnews.MainNewsItem;
import com.jaldatra.lankadeepa.single.Cartoons;
import com.jaldatra.lankadeepa.single.Single;
import com.jaldatra.lankadeepa.single.Single_Deyyo_Sakki;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.yourvoice.YourVoice;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowCategories extends Activity implements OnItemClickListener{
	private ProgressDialog pDialog;
	/**
	 * Feeds replaces mainNewsList on every run, so each load or refresh shows only the newest
	 * data.
	 */
	private ArrayList<Object> mainNewsList;private ArrayList<Object> categoryList;
        PullToRefreshListView main_news_list;
        ListView categoriesList;
        ListViewCategoriesAdapter cateoriesAdapter;
        TextView txt_category,txt_temp;
        ImageButton btn_menu,btn_info,btn_your_voice_top,btn_suwaris_bottom,btn_adha_dhawasa_bottom,btn_deyyo_saaki_bottom,btn_video_bottom,btn_camera_bottom;
      
        WebView web_bottom_ad;
    	LinearLayout ll_bottom_ad;
        
        Intent i;
        
        /**
         * Set inside Feeds.doInBackground for the current category. It keeps its old value when
         * the category matches none of the branches.
         */
        JSONArray FEEDSARRAY = null;
        
        AQuery aq;
        
        DrawerLayout dl;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
        setContentView(R.layout.show_category);        
        
        //images cache clear
        try{
    		// Clears the image cache each time this screen is created, before any list images
    		// load.
    		App_Data.trimCache(getApplicationContext());
    		System.gc();
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
        
        i = getIntent();
        
        	// With no connection only an alert is shown, and the list stays empty until a
        	// pull-to-refresh succeeds.
        	if(!App_Data.testInternet(getApplicationContext())){
            	App_Data.showAlertDialog(ShowCategories.this, "No Internet Connection",
                        "Please make sure that your device is connected to the internet");
            }else {
            	new Feeds().execute();
            }
        
        
        //Navigation drawer
        setDrawer();
        
        txt_category = (TextView)findViewById(R.id.txt_category);
        txt_temp = (TextView)findViewById(R.id.txt_temp);
        categoriesList = (ListView)findViewById(R.id.drawer_menu);
        main_news_list = (PullToRefreshListView)findViewById(R.id.main_news_list);
        dl = (DrawerLayout) findViewById(R.id.drawer_layout);
        
        btn_suwaris_bottom = (ImageButton)findViewById(R.id.btn_suwaris_bottom);
        btn_adha_dhawasa_bottom = (ImageButton)findViewById(R.id.btn_adha_dhawasa_bottom);
        btn_deyyo_saaki_bottom = (ImageButton)findViewById(R.id.btn_deyyo_saaki_bottom);
        
        btn_video_bottom = (ImageButton)findViewById(R.id.btn_video_bottom);
        btn_camera_bottom = (ImageButton)findViewById(R.id.btn_camera_bottom);
    	
        btn_your_voice_top = (ImageButton)findViewById(R.id.btn_your_voice_top);
        btn_info = (ImageButton)findViewById(R.id.btn_info);
        
        ll_bottom_ad = (LinearLayout)findViewById(R.id.ll_bottom_ad);
    	web_bottom_ad = (WebView)findViewById(R.id.web_bottom_ad);
    	
    	txt_category.setTypeface(App_Data.header_font);
    	
    	// The launching Intent must carry a "category" string extra. Without it getStringExtra
    	// returns null and every equals call here throws. A value other than "0" to "4" leaves the
    	// header text unchanged.
    	if(i.getStringExtra("category").equals("0")){
            txt_category.setText(NZAReplace.replace("එසැණ පුවත්"));
        }else if(i.getStringExtra("category").equals("1")){
            txt_category.setText(NZAReplace.replace("රස සයුර"));
        }else if(i.getStringExtra("category").equals("2")){
            txt_category.setText(NZAReplace.replace("\u0d9a\u0dca\u200d\u0dbb\u0dd3\u0da9\u0dcf \u0dc0\u0dd2\u0dad\u0dca\u0dad\u0dd2"));
        }else if(i.getStringExtra("category").equals("3")){
            txt_category.setText(NZAReplace.replace("සයුරෙන් එතෙර"));
        }else if(i.getStringExtra("category").equals("4")){
            txt_category.setText(NZAReplace.replace("දෙයියෝ සාක්කි"));
        }
        
    	// Uses whatever App_Data.temperature holds when the screen is created; a refresh does not
    	// update it.
    	txt_temp.setText("Colombo "+ App_Data.temperature +"°C");
                
    	web_bottom_ad.setWebViewClient(new MyWebViewClient());
    	
    	// In image mode the strip uses the bitmap as its background. In web mode the HTML goes
    	// into the WebView. Either way the height is 10% of the display width, so a width of 720
    	// gives 72 px.
    	if(App_Data.bottom_ad_inner_image){
        	if(App_Data.bottom_ad_image_inner != null){
        		try{
        			Drawable background = new BitmapDrawable(App_Data.bottom_ad_image_inner);
            		ll_bottom_ad.setBackgroundDrawable(background);
                	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ll_bottom_ad.getLayoutParams();
                	
                	params.height = (int) (App_Data.display_width * 0.1);
                	ll_bottom_ad.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        	}
            
        }else{
        	web_bottom_ad.loadData(App_Data.bottom_ad_web_inner, "text/html", null);
        	
        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)web_bottom_ad.getLayoutParams();
        	
        	params.height = (int) (App_Data.display_width * 0.1);
        	web_bottom_ad.setLayoutParams(params);
        }
    	
        if((App_Data.bottom_ad_url_inner != null) && !App_Data.bottom_ad_url_inner.equals("")){
        	ll_bottom_ad.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			//open new url
        			String url = App_Data.bottom_ad_url_inner;
        			if (!url.startsWith("http://") && !url.startsWith("https://")){
        			   url = "http://" + url;
        			}
        			
        			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        			startActivity(browserIntent);
        		}
        	});
        }
        
        // A Bitmap never equals a String, so this test passes whenever the bitmap exists, and the
        // bitmap then becomes the strip background in web mode as well.
        if((App_Data.bottom_ad_image_inner != null) && !App_Data.bottom_ad_image_inner.equals("")){
        	Drawable background = new BitmapDrawable(App_Data.bottom_ad_image_inner);
    		ll_bottom_ad.setBackgroundDrawable(background);
        }
        
        
        //nev drawer buttons
        btn_menu = (ImageButton)findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// The menu button toggles the left drawer in both directions.
				if(dl.isDrawerOpen(Gravity.LEFT))
					dl.closeDrawer(Gravity.LEFT);
				else
					dl.openDrawer(Gravity.LEFT);
				
			}
		});
        
        btn_your_voice_top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(getApplicationContext(),YourVoice.class);
                                
                startActivity(i);
				
			}
		});
        
        btn_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Contact opens and this screen finishes, so returning from Contact skips this
				// list.
				Intent i = new Intent(getApplicationContext(), Contact.class);
                startActivity(i);
                
                finish();
				
			}
		});
        
	 	main_news_list.setOnItemClickListener(new OnItemClickListener() {

	 		@Override
	 		public void onItemClick(AdapterView<?> parent, View view,
	 				int position, long id) {
                                
                // Row positions are one ahead of adapter indexes, so tapping position 3 reads item
                // 2. This handler depends on Feeds.onPostExecute having already set
                // App_Data.mainNewsAdapter.
                MainNewsItem nitem = (MainNewsItem) App_Data.mainNewsAdapter.getItem(position -1);
                Intent single;
                
                // Category "4" opens its own detail screen. The others share Single and get the
                // same title text that the header shows.
                if(i.getStringExtra("category").equals("4")){
                    single = new Intent(ShowCategories.this, Single_Deyyo_Sakki.class);
            		single.putExtra("category", "දෙයියෝ සාක්කි");
                }else{
                    single = new Intent(ShowCategories.this, Single.class);
                    
                    if(i.getStringExtra("category").equals("0")){
                        single.putExtra("category", "එසැණ පුවත්");
                    }else if(i.getStringExtra("category").equals("1")){
                        single.putExtra("category", "රස සයුර");
                    }else if(i.getStringExtra("category").equals("2")){
                        single.putExtra("category", "\u0d9a\u0dca\u200d\u0dbb\u0dd3\u0da9\u0dcf \u0dc0\u0dd2\u0dad\u0dca\u0dad\u0dd2");
                    }else if(i.getStringExtra("category").equals("3")){
                        single.putExtra("category", "සයුරෙන් එතෙර");
                    }
                }
                single.putExtra("parent", "ShowCategories");
        		// The detail screen gets the adapter index as a string, and the item itself
        		// through the static App_Data.curr_single, which must be set before startActivity.
        		single.putExtra("position", (position - 1) + "");
        		App_Data.curr_single = nitem;
        		startActivity(single);
                                
	            }
	        });
	 	
	 	main_news_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Offline, the refresh spinner has to be stopped here. Online, Feeds.onPostExecute
				// stops it after reloading.
				if(!App_Data.testInternet(getApplicationContext())){
		        	App_Data.showAlertDialog(ShowCategories.this, "No Internet Connection",
		                    "Please make sure that your device is connected to the internet");
		        	main_news_list.onRefreshComplete();
				}else{
					new Feeds().execute();
				}
				
			}
		});
	 	
	 	btn_video_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent category= new Intent(getApplicationContext(), Videos.class);
                // The bottom buttons bring the target to the top with CLEAR_TOP and finish this
                // screen. Cartoons and Zodiac also get category ids "5" and "6".
                category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(category);
                finish();			
			}
		});
	 	btn_camera_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent category= new Intent(getApplicationContext(), Images.class);
                category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(category);
                finish();

			}
		});
	 	
	     btn_suwaris_bottom.setOnClickListener(new OnClickListener() {
	
	    	@Override
	        public void onClick(View v) {
	            Intent category= new Intent(getApplicationContext(), Cartoons.class);
                    category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            category.putExtra("category", "5");
                    startActivity(category);
	            finish();
	        }
	  });
	
	     btn_adha_dhawasa_bottom.setOnClickListener(new OnClickListener() {
	   	
	    	@Override
	        public void onClick(View v) {
	            Intent category= new Intent(getApplicationContext(), Zodiac.class);
                    category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            category.putExtra("category", "6");
                    startActivity(category);
	            finish();
	
	        }
	  });
        
             
	     
	     btn_deyyo_saaki_bottom.setOnClickListener(new OnClickListener() {
		    	
		    	@Override
		        public void onClick(View v) {
			    	// This button only acts while category "4" is shown: it restarts this screen
			    	// on "4", which reloads the list. In any other category a tap does nothing.
			    	if(i.getStringExtra("category").equals("4")){
			    		Intent category= new Intent(getApplicationContext(), ShowCategories.class);
                        category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			            category.putExtra("category", "4");
		                startActivity(category);
			            finish();
			    	}
		        }
		  });
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child that returns RESULT_FIRST_USER also closes this screen.
        if (resultCode == RESULT_FIRST_USER) {
        	System.out.println("resultCode is " + resultCode);
        	finish();
        }
    }
	
	/**
	 * Builds the drawer from App_Data.getDrawerItems(), registers its adapter with CategoryItem
	 * through a static setter, and makes this activity handle item taps.
	 */
	public void setDrawer(){
		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		categoriesList.setOnItemClickListener(this); // Drawer menu item click
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		cateoriesAdapter = new ListViewCategoriesAdapter(ShowCategories.this, App_Data.getDrawerItems());
		CategoryItem.setCategoriesAdapter(cateoriesAdapter);
		categoriesList.setAdapter(cateoriesAdapter);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CategoryItem citem = (CategoryItem) cateoriesAdapter.getItem(position);
		
		// Drawer id "0" just finishes this screen and shows whatever activity lies beneath. Ids
		// "5" and "6" open Cartoons and Zodiac. Any other id that differs from the current one
		// starts a new instance of this screen, without CLEAR_TOP. For example, viewing "2" and
		// tapping "3" replaces this screen with one for "3". Tapping the current id only closes
		// the drawer.
		if(citem.getCategoryID().equals("0")){
        	this.finish();
        }else if(citem.getCategoryID().equals("5")){
            Intent intent = new Intent(this, Cartoons.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if(citem.getCategoryID().equals("6")){
            Intent intent = new Intent(this, Zodiac.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if(!citem.getCategoryID().equals(i.getStringExtra("category"))){
        	Intent category= new Intent(getApplicationContext(), ShowCategories.class);
        	category.putExtra("category", citem.getCategoryID());
        	startActivity(category);
        	finish();                    	
        }else{
        	dl.closeDrawer(Gravity.LEFT);
        }
	}
		/**
		 * Loads one category: onPreExecute shows a dialog that cannot be cancelled, doInBackground
		 * fills mainNewsList off the UI thread, and onPostExecute binds the list and dismisses the
		 * dialog. Each call to execute needs a new instance.
		 */
		class Feeds extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
				
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ShowCategories.this);
			pDialog.setMessage("Loading News list. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Builds the news list from the feed of the selected category
		 * */
		JSONObject c;
		
		protected String doInBackground(String... args) {
			mainNewsList = new ArrayList<Object>();
                
			try {
                            // Reads the Intent field i here. Inside the loop below, i is the int
                            // index instead, which hides that field.
                            if(i.getStringExtra("category").equals("0")){
                                FEEDSARRAY = App_Data.jsonData.getAllEsana();
                            }else if(i.getStringExtra("category").equals("1")){
                                FEEDSARRAY = App_Data.jsonData.getAllRasavindana();
                            }else if(i.getStringExtra("category").equals("2")){
                                FEEDSARRAY = App_Data.jsonData.getAllKelimadala();
                            }else if(i.getStringExtra("category").equals("3")){
                                FEEDSARRAY = App_Data.jsonData.getAllWorldNews();
                            }else if(i.getStringExtra("category").equals("4")){
                                FEEDSARRAY = App_Data.jsonData.getAllDeyyoSakki();
                            }
                                
					// If no branch matched on the first run, FEEDSARRAY is still null and this
					// call throws. The outer catch then leaves the list empty.
					for(int i=0;i<FEEDSARRAY.length();i++){
						// A bad entry is skipped alone, so the later ones still show
						try {
						c = FEEDSARRAY.getJSONObject(i);
						
						MainNewsItem nItem = new MainNewsItem();
						
                                                nItem.setNewsID(c.getString("id"));
						// Re-encodes the text as ISO-8859-1 bytes and decodes them as UTF-8. This
						// rebuilds characters whose UTF-8 bytes had been read one per character:
						// the pair "Ã©" (bytes C3 A9) becomes "é". The same is done for content
						// and description, but not for the date.
						nItem.setTitle(new String(c.getString("post_title").getBytes("ISO-8859-1"), "UTF-8"));
                                                nItem.setContent(new String(c.getString("post_content").getBytes("ISO-8859-1"), "UTF-8"));
                                                nItem.setDescription(new String(c.getString("post_description").getBytes("ISO-8859-1"), "UTF-8"));
                                                nItem.setDate(c.getString("post_date"));
						// isNull is true both for a missing key and for JSON null. Either way the
						// image becomes the string "none", which the rest of the code has to treat
						// as "no image".
						if(!c.isNull("simg")){
                                                    nItem.setS_img(c.getString("simg"));
						}
						else{
                                                    nItem.setS_img("none");
						}
						if(!c.isNull("limg")){
                                                    nItem.setL_img(c.getString("limg"));
						}
						else{
                                                    nItem.setL_img("none");
						}
						// A missing or null comments array is stored as null rather than an empty
						// array.
						if(c.isNull("comments")){
                                                    nItem.setComments(null);
                                                }else{
                                                    nItem.setComments(c.getJSONArray("comments"));
                                                }
						mainNewsList.add(nItem);
						} catch (Exception e) {
							System.err.print(e.getMessage());
						}
					}
			} catch (Exception e) {
				// Only failures outside a single entry reach here. Entries added before the
				// failure stay in the list.
				System.err.print(e.getMessage());
			}		
		return null;
	}

	/**
	* After completing background task Dismiss the progress dialog
	* **/
	@Override
	protected void onPostExecute(String result) {
		runOnUiThread(new Runnable() {
			public void run() {
                                // A fresh adapter wraps the new list and is stored globally,
                                // because the row-click handler reads items through
                                // App_Data.mainNewsAdapter.
                                App_Data.mainNewsAdapter= new ListViewMainNewsAdapter(ShowCategories.this, mainNewsList);
        		        // Adding data into listview
        		        main_news_list.setAdapter(App_Data.mainNewsAdapter);
        		        // Ends the pull-to-refresh animation after both the first load and manual
        		        // refreshes.
        		        main_news_list.onRefreshComplete();
			}
		});
		pDialog.dismiss();
	}
	}
        
        /**
         * Returns the default result, so links tapped inside the bottom ad WebView load in that
         * WebView and not in an external browser.
         */
        class MyWebViewClient extends WebViewClient {
    		
    		  @Override
    		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			  return super.shouldOverrideUrlLoading(view, url);
    		  }
    		}        
}
