/*
 * Runs the app's home screen: a drawer of categories, a picture slider, a top story, a news list,
 * a temperature label and a bottom ad. onCreate wires the views and buttons, then, if the device
 * is online, starts a Feeds task that reads App_Data.jsonData on a background thread, fills
 * top_story, mainNewsList and the static sliderItem array, and stores ad and weather data in
 * App_Data. onPostExecute then draws all of this and starts the slider thread, which every 5
 * seconds calls asd.onRightToLeftSwipe on the UI thread. The slide position lives in the static
 * activeIndex, so the touch detector, the timer ticks and the indicator dots all move through the
 * same 0..4 range. App_Data.slider_thread is static and shared between Home instances, so
 * onCreate, onPostExecute and onDestroy coordinate who owns and stops it.
 */
package com.jaldatra.lankadeepa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.jaldatra.lankadeepa.categories.CategoryItem;
import com.jaldatra.lankadeepa.categories.ListViewCategoriesAdapter;
import com.jaldatra.lankadeepa.categories.ShowCategories;
import com.jaldatra.lankadeepa.contact.Contact;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.data.NZAReplace;
import com.jaldatra.lankadeepa.images.Images;
import com.jaldatra.lankadeepa.mainnews.ListViewMainNewsAdapter;
import com.jaldatra.lankadeepa.mainnews.MainNewsItem;
import com.jaldatra.lankadeepa.picslider.MainPicSliderItem;
import com.jaldatra.lankadeepa.single.Cartoons;
import com.jaldatra.lankadeepa.single.Single;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.yourvoice.YourVoice;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener for the drawer list only; the news list gets its own anonymous
 * listener.
 */
public class Home extends Activity implements OnItemClickListener{
	TextView txt_category, txt_temp, txt_slider_text, txt_topstory_topic, txt_topstory_date;
	LinearLayout ll_bottom_ad, ll_top_story, ll_top_slider; ImageView img_top_story, img_ind1, img_ind2, img_ind3, img_ind4, img_ind5;
	ListView categoriesList, main_news_list;	DrawerLayout dl;
	private ProgressDialog pDialog; ActivitySwipeDetector asd;
	/** The slider thread this screen made; it ticks this screen's asd */
	Thread slider;
	ListViewCategoriesAdapter cateoriesAdapter;	ImageButton btn_menu, btn_your_voice_top, btn_refresh, btn_info,
	btn_adha_dhawasa_bottom, btn_camera_bottom, btn_deyyo_saaki_bottom, btn_suwaris_bottom, btn_video_bottom;
	MainNewsItem top_story; AQuery aq; WebView web_bottom_ad;
	//Raw feed and slider picture arrays
	JSONArray FEEDSARRAY = null, PICSARRAY = null;
	private ArrayList<Object> mainSliderPicsList, mainNewsList;
	/**
	 * Static, so the slides outlive this instance and are shared by every Home; it stays null
	 * until a Feeds run reaches the picture step, and the slider code catches the resulting
	 * exceptions.
	 */
	private static MainPicSliderItem[] sliderItem;
	/**
	 * Index of the slide on screen, 0 to 4 in steady state; it is briefly -1 or 5 while the swipe
	 * methods wrap around the ends.
	 */
	public static int activeIndex;
	static final int MIN_DISTANCE = 100;
	static final String logTag = "ActivitySwipeDetector";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		
		try{
			// Cache trimming is best effort; any exception is printed and startup goes on.
			App_Data.trimCache(getApplicationContext());
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Feeds fills top_story in the background, so it must exist before the load starts.
		top_story = new MainNewsItem();
		
		// When offline, only the alert is shown and no Feeds task runs, so the lists stay empty
		// until the refresh button is pressed.
		if(!App_Data.testInternet(getApplicationContext())){
			App_Data.showAlertDialog(Home.this, "No Internet Connection","Please make sure that your device is connected to the internet");
		}else{
			// Stays true until Feeds.onPostExecute resets it.
			App_Data.loading = true;
			new Feeds().execute();			
		}
		
		setDrawer();
		
		txt_category = (TextView) findViewById(R.id.txt_category);
		txt_temp = (TextView) findViewById(R.id.txt_temp);		
		txt_slider_text = (TextView) findViewById(R.id.txt_slider_text);
		txt_topstory_topic = (TextView) findViewById(R.id.txt_topstory_topic);
		txt_topstory_date = (TextView) findViewById(R.id.txt_topstory_date);		
		img_top_story = (ImageView) findViewById(R.id.img_top_story);
		main_news_list = (ListView) findViewById(R.id.main_news_list);
		
		ll_top_slider = (LinearLayout) findViewById(R.id.ll_top_slider);
		img_ind1 = (ImageView) findViewById(R.id.img_ind1);
		img_ind2 = (ImageView) findViewById(R.id.img_ind2);
		img_ind3 = (ImageView) findViewById(R.id.img_ind3);
		img_ind4 = (ImageView) findViewById(R.id.img_ind4);
		img_ind5 = (ImageView) findViewById(R.id.img_ind5);
		ll_top_story = (LinearLayout) findViewById(R.id.ll_top_story);
		
		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		aq = new AQuery(this);
		
		btn_your_voice_top = (ImageButton) findViewById(R.id.btn_your_voice_top);
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		btn_suwaris_bottom = (ImageButton) findViewById(R.id.btn_suwaris_bottom);		
		btn_adha_dhawasa_bottom = (ImageButton) findViewById(R.id.btn_adha_dhawasa_bottom);
		btn_deyyo_saaki_bottom = (ImageButton) findViewById(R.id.btn_deyyo_saaki_bottom);
		btn_video_bottom = (ImageButton) findViewById(R.id.btn_video_bottom);
		btn_camera_bottom = (ImageButton) findViewById(R.id.btn_camera_bottom);
		
		ll_bottom_ad =(LinearLayout) findViewById(R.id.ll_bottom_ad);
		web_bottom_ad = (WebView) findViewById(R.id.web_bottom_ad);
		
        // The slider height is 60% of the screen width, e.g. a 720-pixel-wide display gives a
        // 432-pixel slider.
        Display display = getWindowManager().getDefaultDisplay();
        App_Data.display_width = display.getWidth();
        App_Data.display_height = display.getHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_top_slider.getLayoutParams();
		params.height = (int) (App_Data.display_width*0.6);
		ll_top_slider.setLayoutParams(params);
		
		App_Data.API_Version = Build.VERSION.SDK_INT;
		App_Data.setTypeFaces(Home.this);
		
		web_bottom_ad.setWebViewClient(new MyWebViewClient()); 
		
		txt_category.setTypeface(App_Data.header_font);		
		txt_slider_text.setTypeface(App_Data.header_font);
		txt_topstory_topic.setTypeface(App_Data.header_font);
		
		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (dl.isDrawerOpen(Gravity.LEFT))
					dl.closeDrawer(Gravity.LEFT);
				else
					dl.openDrawer(Gravity.LEFT);
			}
		});

		btn_your_voice_top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), YourVoice.class);
				startActivity(i);
			}
		});
		
		btn_info = (ImageButton) findViewById(R.id.btn_info);
		btn_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), Contact.class);
				startActivity(i);				
			}
		});
				
		// This detector handles finger swipes on the slider; the separate asd made below is driven
		// by the timer. Both move the same outer fields, so they never disagree on the shown
		// slide.
		ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(Home.this);
		ll_top_slider.setOnTouchListener(activitySwipeDetector);
		activeIndex = 0;
		
		// Clearing App_Data.starting first makes Feeds show a progress dialog instead of the
		// splash screen, and makes onPostExecute dismiss that dialog.
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				App_Data.loading = true;
				App_Data.starting = false;				
				new Feeds().execute();
			}
		});
		
		//Newslist item click listener
		main_news_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Replaces the shared App_Data.mainNewsAdapter with one over mainNewsList before
				// picking the item, so App_Data holds both the chosen item and the list it came
				// from when Single starts.
				App_Data.mainNewsAdapter = new ListViewMainNewsAdapter(Home.this, mainNewsList);
				MainNewsItem nitem = (MainNewsItem) App_Data.mainNewsAdapter.getItem(position);	
				Intent single = new Intent(getApplicationContext(),Single.class);
				single.putExtra("parent", "Home");
				single.putExtra("category", "එසැණ පුවත්");
				single.putExtra("position", position+"");
				App_Data.curr_single = nitem;
				startActivity(single);
			}
		});
		
		// Gives press feedback by hand: ACTION_DOWN highlights the box, ACTION_UP restores it and
		// opens the top story as position 0, and any other action, such as a cancel, only restores
		// it. Returning true for every event is what lets this view receive the ACTION_UP.
		ll_top_story.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
			    switch ( event.getAction() ) {				            
			        case MotionEvent.ACTION_DOWN: 
			        	ll_top_story.setBackgroundColor(Color.parseColor("#80E6FF"));
			        break;
			        case MotionEvent.ACTION_UP: 
			        	ll_top_story.setBackgroundResource(R.drawable.topstory_background);
						Intent single = new Intent(getApplicationContext(),Single.class);
						App_Data.curr_single = top_story;
						single.putExtra("parent", "Home");
						single.putExtra("category", "ප්\u200dරධාන පුවත");
						single.putExtra("position", "0");
						startActivity(single);	
					break;	
			        default: 
			        	ll_top_story.setBackgroundResource(R.drawable.topstory_background);
			    }
			    return true;
			}
		});
		
		asd = new ActivitySwipeDetector(Home.this);
		
		// slider_thread is static in App_Data, so it is built here only while no Home holds one. It
		// is started only in onPostExecute, so nothing rotates until a feed load finishes.
		if (App_Data.slider_thread == null) {
        	// Each tick posts to the UI thread because the slider views may only be touched there;
        	// resetting 4 to -1 makes the next call show slide 0.
        	App_Data.slider_thread = slider = new Thread() {
	            @Override
	            public void run() {
	                try {
	                    while (true) {
	                    	runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
		                            if(Home.activeIndex==4)
		                            	Home.activeIndex=-1;
		    						asd.onRightToLeftSwipe();
	                            }
	                        });
	                        // The 5-second pause is also where interrupt() lands, ending the loop
	                        // through the InterruptedException handler.
	                        sleep(5000);
	                    }
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	            }
	        };
        }
		
		btn_video_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),Videos.class);
				startActivity(category);
			}
		});

		btn_camera_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),Images.class);
				startActivity(category);
			}
		});

		btn_suwaris_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),Cartoons.class);
				category.putExtra("category", "5");
				startActivity(category);
			}
		});

		btn_adha_dhawasa_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),Zodiac.class);
				category.putExtra("category", "6");
				startActivity(category);
			}
		});

		btn_deyyo_saaki_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),ShowCategories.class);
				category.putExtra("category", "4");
				startActivity(category);
			}
		});
	}
	
	/**
	 * Also registers the adapter with CategoryItem through a static setter, so that class can
	 * reach the drawer adapter.
	 */
	public void setDrawer(){
		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		categoriesList.setOnItemClickListener(this);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		cateoriesAdapter = new ListViewCategoriesAdapter(Home.this, App_Data.getDrawerItems());
		CategoryItem.setCategoriesAdapter(cateoriesAdapter);		
		categoriesList.setAdapter(cateoriesAdapter);
	}
	
	/**
	 * Category ID "5" opens Cartoons, "6" opens Zodiac, "0" only closes the drawer, and every
	 * other ID opens ShowCategories with that ID; the bottom buttons in onCreate pass the same
	 * IDs.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
		CategoryItem citem = (CategoryItem)cateoriesAdapter.getItem(position);
		if(citem.getCategoryID().equals("5")){
			Intent category = new Intent(getApplicationContext(),Cartoons.class);
			category.putExtra("category", citem.getCategoryID());
			startActivity(category);
			dl.closeDrawer(Gravity.LEFT);				
		}else if(citem.getCategoryID().equals("6")){
			Intent category = new Intent(getApplicationContext(),Zodiac.class);
			category.putExtra("category", citem.getCategoryID());
			startActivity(category);
			dl.closeDrawer(Gravity.LEFT);				
		}else if(!citem.getCategoryID().equals("0")){
			Intent category = new Intent(getApplicationContext(),ShowCategories.class);
			category.putExtra("category", citem.getCategoryID());
			startActivity(category);
			dl.closeDrawer(Gravity.LEFT);
		}else{
			dl.closeDrawer(Gravity.LEFT);
		}
	}
	
	/**
	 * Holds only the touch start and end x; slide state is in the outer activeIndex and
	 * sliderItem, so any number of instances stay in step.
	 */
	public class ActivitySwipeDetector implements View.OnTouchListener {
		
		static final int MIN_DISTANCE = 100;
		static final String logTag = "ActivitySwipeDetector";
		private float downX, upX;

		/**
		 * The activity argument is ignored; the detector works on the enclosing Home's views
		 * directly.
		 */
		public ActivitySwipeDetector(Activity activity){	}

		/**
		 * Shows the next slide: for activeIndex 2 it draws sliderItem[3], shows its title and sets
		 * activeIndex to 3. A slide without a bitmap shows the default background with its title.
		 */
		public void onRightToLeftSwipe(){
			if(activeIndex<4){
				try{
					if(sliderItem[activeIndex+1].getSliderImg()!=null){
						BitmapDrawable background = new BitmapDrawable(sliderItem[activeIndex+1].getSliderImg());
				        ll_top_slider.setBackgroundDrawable(background);
				        txt_slider_text.setText(NZAReplace.replace(sliderItem[activeIndex+1].getTitle()));
					}else{
						ll_top_slider.setBackgroundResource(R.drawable.slider_default);
						txt_slider_text.setText(NZAReplace.replace(sliderItem[activeIndex+1].getTitle()));
					}
				}catch (Exception e) {
					ll_top_slider.setBackgroundResource(R.drawable.slider_default);
					txt_slider_text.setText("");
					e.printStackTrace();
				}
				activeIndex++;
				setSliderIndicators();
			}else{
				// Wraps past the last slide: -1 plus one makes the recursive call draw slide 0.
				activeIndex = -1;
				onRightToLeftSwipe();
			}
		}

		/**
		 * Shows the previous slide, mirroring onRightToLeftSwipe; for activeIndex 3 it draws
		 * sliderItem[2] and sets activeIndex to 2.
		 */
		public void onLeftToRightSwipe(){
			if(activeIndex>0){
				try{
					if(sliderItem[activeIndex-1].getSliderImg()!=null){
						BitmapDrawable background = new BitmapDrawable(sliderItem[activeIndex-1].getSliderImg());
				        ll_top_slider.setBackgroundDrawable(background);
				        txt_slider_text.setText(NZAReplace.replace(sliderItem[activeIndex-1].getTitle()));
					}else{
						ll_top_slider.setBackgroundResource(R.drawable.slider_default);
						txt_slider_text.setText(NZAReplace.replace(sliderItem[activeIndex-1].getTitle()));
					}
				}catch (Exception e) {
					ll_top_slider.setBackgroundResource(R.drawable.slider_default);
					txt_slider_text.setText("");
				}
				activeIndex--;
				setSliderIndicators();
			}else{
				// Wraps before the first slide: 5 minus one makes the recursive call draw slide 4.
				activeIndex = 5;
				onLeftToRightSwipe();
			}
		}

		/**
		 * Returns true for ACTION_DOWN so the ACTION_UP that follows is delivered here; other
		 * actions, and moves of 20 to 100 pixels, return false.
		 */
		public boolean onTouch(View v, MotionEvent event){
			boolean isSwipe = true;
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					downX = event.getX();
					break;
				}
				case MotionEvent.ACTION_UP: {
					upX = event.getX();
					// Positive when the finger moved left. Example: down at 400 and up at 250
					// gives 150, which is over 100, so the next slide shows; down at 250 and up at
					// 400 gives -150 and the previous slide.
					float deltaX = downX - upX;	                    
					if(Math.abs(deltaX) > MIN_DISTANCE){
						if (deltaX < 0){
							this.onLeftToRightSwipe();
						}
						else if(deltaX > 0){
							this.onRightToLeftSwipe();
						}
					}	                    	
					else{
						//A short touch counts as a tap and opens the current slide
						if (Math.abs(deltaX)<20) {
							try{
								Intent single = new Intent(getApplicationContext(),Single.class);
								// Copies every slide into a MainNewsItem list for
								// App_Data.mainNewsAdapter, so Single receives the slides as a
								// list along with activeIndex as the position.
								ArrayList<Object> NewsList = new ArrayList<Object>();
								for (int i = 0; i < sliderItem.length; i++) {
									MainNewsItem nItem = new MainNewsItem();
									nItem.setNewsID(sliderItem[i].getNewsID());
									nItem.setTitle(sliderItem[i].getTitle());
									nItem.setDate(sliderItem[i].getDate());	
									nItem.setL_img(sliderItem[i].getL_img());
									nItem.setDescription(sliderItem[i].getDescription());
									nItem.setComments(sliderItem[i].getComments());
									NewsList.add(nItem);
								}
								App_Data.mainNewsAdapter = new ListViewMainNewsAdapter(
										Home.this, NewsList);
								// The current slide is copied into a fresh item rather than taken
								// from NewsList, and any exception, such as sliderItem still being
								// null, just cancels opening the story.
								App_Data.curr_single = new MainNewsItem();
								App_Data.curr_single.setNewsID(sliderItem[activeIndex].getNewsID());
								App_Data.curr_single.setTitle(sliderItem[activeIndex].getTitle());
								App_Data.curr_single.setDate(sliderItem[activeIndex].getDate());
								App_Data.curr_single.setL_img(sliderItem[activeIndex].getL_img());
								App_Data.curr_single.setDescription(sliderItem[activeIndex].getDescription());
								App_Data.curr_single.setComments(sliderItem[activeIndex].getComments());
								single.putExtra("category", "සේයා රූ");
								single.putExtra("position", activeIndex+"");
								single.putExtra("parent", "Home");
								startActivity(single);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							// Between 20 and 100 pixels the touch is neither a tap nor a swipe; it
							// is only logged.
							Log.i(logTag, "Horizontal Swipe was " + Math.abs(deltaX) + " long");
							isSwipe = false;
						}
					}
					break;			                	
				}
				default:
					isSwipe = false;
					break;
			}
			return isSwipe;
		}
	}
	
	/**
	 * Exactly one of the five dots is active while activeIndex is 0..4; at any other value all
	 * five show inactive.
	 */
	private void setSliderIndicators() {
		if(activeIndex==0)
			img_ind1.setImageResource(R.drawable.indicater_acative);
		else
			img_ind1.setImageResource(R.drawable.indicater_inacative);
		
		if(activeIndex==1)
			img_ind2.setImageResource(R.drawable.indicater_acative);
		else
			img_ind2.setImageResource(R.drawable.indicater_inacative);

		if(activeIndex==2)
			img_ind3.setImageResource(R.drawable.indicater_acative);
		else
			img_ind3.setImageResource(R.drawable.indicater_inacative);

		if(activeIndex==3)
			img_ind4.setImageResource(R.drawable.indicater_acative);
		else
			img_ind4.setImageResource(R.drawable.indicater_inacative);

		if(activeIndex==4)
			img_ind5.setImageResource(R.drawable.indicater_acative);
		else
			img_ind5.setImageResource(R.drawable.indicater_inacative);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The slider thread ticks this screen, and so holds it, until it is interrupted. One that
		// a newer Home made keeps running; else the next Home makes a new one.
		if (slider != null && App_Data.slider_thread == slider) {
			slider.interrupt();
			App_Data.slider_thread = null;
		}
	}

	/**
	 * Loads every feed in one pass on a background thread; the UI fields are set only in
	 * onPostExecute, on the UI thread.
	 */
	class Feeds extends AsyncTask<String, String, String> {
		JSONObject c;
		boolean failed;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first load, with App_Data.starting set, shows the splash screen instead of a
			// dialog; onPostExecute checks the same flag to decide whether pDialog needs
			// dismissing.
			if(App_Data.starting){
				Intent spi = new Intent(Home.this, Splash.class);
				startActivity(spi);
			}else{
				pDialog = new ProgressDialog(Home.this);
				pDialog.setMessage("Loading News list. Please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... args) {
			// New lists are made for each run, so a refresh never appends to the previous results.
			mainNewsList = new ArrayList<Object>();
			mainSliderPicsList = new ArrayList<Object>();
			try {
				FEEDSARRAY = App_Data.jsonData.getAllEsana();

				//Getting Top Story Details
				c = FEEDSARRAY.getJSONObject(0);
				// Entry 0 of the feed always becomes the top story, whatever its topstory field
				// says; an empty feed throws here and marks the run failed.
				top_story.setNewsID(c.getString("id"));				
				// Takes the string's ISO-8859-1 bytes and decodes them again as UTF-8; every
				// title, content and description below goes through the same conversion.
				top_story.setTitle(new String(c.getString("post_title").getBytes("ISO-8859-1"), "UTF-8"));
				top_story.setContent(new String(c.getString("post_content").getBytes("ISO-8859-1"), "UTF-8"));
				top_story.setDescription(new String(c.getString("post_description").getBytes("ISO-8859-1"), "UTF-8"));
				top_story.setDate(c.getString("post_date"));
				// A missing image is stored as the string "none", which onPostExecute compares
				// against before loading the picture.
				if(!c.isNull("simg"))
					top_story.setS_img(c.getString("simg"));
				else
					top_story.setS_img("none");
				if(!c.isNull("limg"))
					top_story.setL_img(c.getString("limg"));
				else
					top_story.setL_img("none");
				if(c.isNull("comments"))
					top_story.setComments(null);
				else
					top_story.setComments(c.getJSONArray("comments"));

				//Getting the main news items
				boolean topstory = false;
				// Takes entries 1 to 15 and skips any whose topstory is not "no". A feed with
				// fewer than 16 entries throws here and fails the run.
				for (int i = 1; i < 16; i++) {
				    c = FEEDSARRAY.getJSONObject(i);
				    if(c.getString("topstory").equals("no")){
						MainNewsItem nItem = new MainNewsItem();	
						nItem.setNewsID(c.getString("id"));
						nItem.setTitle(new String(c.getString("post_title").getBytes("ISO-8859-1"), "UTF-8"));
						nItem.setContent(new String(c.getString("post_content").getBytes("ISO-8859-1"), "UTF-8"));
						nItem.setDescription(new String(c.getString("post_description").getBytes("ISO-8859-1"), "UTF-8"));
						nItem.setDate(c.getString("post_date"));
						if(!c.isNull("simg"))
							nItem.setS_img(c.getString("simg"));
						else
							nItem.setS_img("none");
						if(!c.isNull("limg"))
							nItem.setL_img(c.getString("limg"));
						else
							nItem.setL_img("none");
						if(c.isNull("comments"))
							nItem.setComments(null);
						else
							nItem.setComments(c.getJSONArray("comments"));
						mainNewsList.add(nItem);
				    }else{
				    	topstory = true;
				    }
				}
				
				// If any of entries 1 to 15 was skipped, entry 16 is appended. With entry 7
				// skipped, the list holds 1 to 6, 8 to 15 and 16, which is 15 items; with two
				// skipped it holds 14.
				if(topstory){
					c = FEEDSARRAY.getJSONObject(16);
					MainNewsItem nItem = new MainNewsItem();	
					nItem.setNewsID(c.getString("id"));
					nItem.setTitle(new String(c.getString("post_title").getBytes("ISO-8859-1"), "UTF-8"));
					nItem.setContent(new String(c.getString("post_content").getBytes("ISO-8859-1"), "UTF-8"));
					nItem.setDescription(new String(c.getString("post_description").getBytes("ISO-8859-1"), "UTF-8"));
					nItem.setDate(c.getString("post_date"));
					if(!c.isNull("simg"))
						nItem.setS_img(c.getString("simg"));
					else
						nItem.setS_img("none");
					if(!c.isNull("limg"))
						nItem.setL_img(c.getString("limg"));
					else
						nItem.setL_img("none");
					if(c.isNull("comments"))
						nItem.setComments(null);
					else
						nItem.setComments(c.getJSONArray("comments"));
					mainNewsList.add(nItem);
				}

				PICSARRAY = App_Data.jsonData.getAllImages();
				// Sized to the picture feed, but the slider code reads only indexes 0 to 4.
				sliderItem = new MainPicSliderItem[PICSARRAY.length()];
				for (int i = 0; i < PICSARRAY.length(); i++) {
				    JSONObject c = PICSARRAY.getJSONObject(i);
				    sliderItem[i] = new MainPicSliderItem();
				    sliderItem[i].setNewsID(c.getString("id"));					
				    sliderItem[i].setTitle(new String(c.getString("post_title").getBytes("ISO-8859-1"), "UTF-8"));
				    sliderItem[i].setDescription(new String(c.getString("post_description").getBytes("ISO-8859-1"), "UTF-8"));
				    sliderItem[i].setDate(c.getString("post_date"));		                
				    if(!c.isNull("limg")){
					    String img_url = c.getString("limg");
					    URL newurl = new URL(img_url);
						// Each slide image is downloaded and decoded here, in the background
						// thread, so onPostExecute can draw the bitmap directly; a failed download
						// fails the rest of the run.
						InputStream in = (InputStream)newurl.getContent();
						Bitmap bitmap = BitmapFactory.decodeStream(in); 
						in.close();
		                sliderItem[i].setSliderImg(bitmap);
		                sliderItem[i].setL_img(img_url);
				    }else{
		                sliderItem[i].setSliderImg(null);
		                sliderItem[i].setL_img("none");
		            }
				    if(c.isNull("comments"))
						sliderItem[i].setComments(null);
					else
						sliderItem[i].setComments(c.getJSONArray("comments"));					
				}
				
				// Subtracts 273.15 from the weather reading and truncates toward zero with the int
				// cast, e.g. 300.65 gives 27.5 and the label shows 27.
				App_Data.temperature = (int)(Double.parseDouble(App_Data.jsonData.getWeather().getJSONObject("main").getString("temp"))-273.15)+"";
				
				// Ads titled "home" and "inner" each fill their own App_Data fields; a "google" ad
				// keeps its HTML for a WebView, and any other type downloads the image whose URL
				// is in post_description. Entries with any other title are ignored.
				JSONArray BottomAds = App_Data.jsonData.getBottomAd();
				for (int i = 0; i < BottomAds.length(); i++) {
					c = BottomAds.getJSONObject(i);
					if(c.getString("post_title").equals("home")){
						if(c.getString("ad_type").equals("google")){
							App_Data.bottom_ad_home_image = false;
							App_Data.bottom_ad_web_home = c.getString("post_description");
						}else{
							App_Data.bottom_ad_home_image = true;
							InputStream in = (InputStream)(new URL(c.getString("post_description"))).getContent();
							App_Data.bottom_ad_image_home = BitmapFactory.decodeStream(in);
							in.close();
						}
						App_Data.bottom_ad_url_home = c.getString("ad_link");
					}else if(c.getString("post_title").equals("inner")){
						if(c.getString("ad_type").equals("google")){
							App_Data.bottom_ad_inner_image = false;
							App_Data.bottom_ad_web_inner = c.getString("post_description");
						}else{
							App_Data.bottom_ad_inner_image = true;
							InputStream in = (InputStream)(new URL(c.getString("post_description"))).getContent();
							App_Data.bottom_ad_image_inner = BitmapFactory.decodeStream(in);
							in.close();
						}
						App_Data.bottom_ad_url_inner = c.getString("ad_link");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The toast is shown on failure, but the drawing steps below still run on whatever
			// data was loaded.
			if (failed)
				Toast.makeText(Home.this, "Could not load all the news. Please try again.",
						Toast.LENGTH_LONG).show();
			// Matches onPreExecute: the dialog exists only when starting was false. Clearing
			// starting afterwards makes every later run use the dialog.
			if(!App_Data.starting)
				pDialog.dismiss();
			App_Data.starting=false;
			try{
				// Long titles are cut to 30 characters plus "...", so a 45-character title is
				// shown as 33 characters.
				if(top_story.getTitle().length()>30)
					txt_topstory_topic.setText(NZAReplace.replace(top_story.getTitle().substring(0,30)+"..."));
				else
					txt_topstory_topic.setText(NZAReplace.replace(top_story.getTitle()));					
				txt_topstory_date.setText(top_story.getDate());
				// The picture is fetched by AQuery and is skipped for the "none" value set in
				// doInBackground.
				if(!top_story.getS_img().equals("none"))
					aq.id(img_top_story).image(top_story.getS_img(), false, true);				

				// The list's adapter is also stored in App_Data.mainNewsAdapter, which the list
				// click listener replaces again before opening a story.
				App_Data.mainNewsAdapter = new ListViewMainNewsAdapter(
						Home.this, mainNewsList);
				main_news_list.setAdapter(App_Data.mainNewsAdapter);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				// Only slide 0 is drawn here and activeIndex is not reset, so after a refresh the
				// next timer tick moves on from the previous index.
				if(sliderItem[0].getSliderImg()!=null){
					BitmapDrawable background = new BitmapDrawable(sliderItem[0].getSliderImg());
			        ll_top_slider.setBackgroundDrawable(background);
			        txt_slider_text.setText(NZAReplace.replace(sliderItem[0].getTitle()));
				}else
					ll_top_slider.setBackgroundResource(R.drawable.slider_default);
			}catch (Exception e) {
				ll_top_slider.setBackgroundResource(R.drawable.slider_default);
			}
			
			// Cleared even when the load failed.
			App_Data.loading = false;
			
			// This screen's own thread is started once. Any other, or a running one, is
			// interrupted, which ends its loop while it sleeps, and a new one is then started
			// whose ticks drive this activity's asd.
			if (App_Data.slider_thread == slider && !slider.isAlive())
				App_Data.slider_thread.start();
			else {
				App_Data.slider_thread.interrupt();
				App_Data.slider_thread = slider = new Thread() {
		            @Override
		            public void run() {
		                try {
		                    while (true) {
		                    	runOnUiThread(new Runnable() {
		                            @Override
		                            public void run() {
		                            	if(Home.activeIndex==4)
		                            		Home.activeIndex=-1;
		    							asd.onRightToLeftSwipe();
		                            }
		                        });
		                        sleep(5000);
		                    }
		                } catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
		            }
		        };
		        App_Data.slider_thread.start();
	        }
			
			// Shows the whole-degree value computed in doInBackground, e.g. "Colombo 27°C".
			txt_temp.setText("Colombo "+App_Data.temperature+"\u00B0C");
			
			// An image ad becomes the background of ll_bottom_ad; otherwise the HTML is loaded
			// into the WebView. Both are sized to 10% of the screen width.
			if(App_Data.bottom_ad_home_image){
				if(App_Data.bottom_ad_image_home!=null){
					try {
						BitmapDrawable background = new BitmapDrawable(App_Data.bottom_ad_image_home);
				        ll_bottom_ad.setBackgroundDrawable(background);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bottom_ad.getLayoutParams();
				        // For a 720-pixel-wide screen this is 72 pixels.
				        params.height = (int) (App_Data.display_width*0.10);
						ll_bottom_ad.setLayoutParams(params);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				// A null encoding leaves the choice of character set to WebView.
				web_bottom_ad.loadData(App_Data.bottom_ad_web_home, "text/html", null);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web_bottom_ad.getLayoutParams();
				params.height = (int) (App_Data.display_width*0.10);
				web_bottom_ad.setLayoutParams(params);
			}
			// The click handler is added only when a non-empty link exists; it reads
			// App_Data.bottom_ad_url_home at click time, so a later refresh changes where it
			// points.
			if(App_Data.bottom_ad_url_home!=null)
				if(!App_Data.bottom_ad_url_home.equals(""))
					ll_bottom_ad.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {        
					        String url = App_Data.bottom_ad_url_home;
					        if(!url.startsWith("http://") && !url.startsWith("https://"))
					           url = "http://" + url;
					        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					        startActivity(browserIntent);
					    }
					});
		}
	}
	
	/**
	 * Setting any WebViewClient keeps links tapped in the ad WebView loading inside it instead of
	 * being passed to a browser; this one defers to the default behaviour.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			 return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
