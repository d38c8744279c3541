/*
 * Shows one news article, the one held in App_Data.curr_single, and wires the controls around it.
 * onCreate fills the header, title, date, body text, lead image, an optional embedded video player
 * and a bottom ad, then attaches listeners for sharing, text resizing, the navigation drawer and
 * the bottom section buttons. The body is first shown as plain text converted from HTML.
 * ImageLoadTask later replaces it, on the UI thread, with a Spanned that has inline images fetched
 * in the background. ActivitySwipeDetector moves to a neighbouring article in
 * App_Data.mainNewsAdapter by setting curr_single and then starting a fresh Single with an updated
 * "position" extra. The launching intent's "position", "category" and "parent" extras, and static
 * App_Data values such as textSize, fonts, ad content and display_width, are shared with the rest
 * of the app.
 */
package com.jaldatra.lankadeepa.single;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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
import com.jaldatra.lankadeepa.mainnews.MainNewsItem;
import com.jaldatra.lankadeepa.sm.ShareFacebook;
import com.jaldatra.lankadeepa.sm.TwitterConnect;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.yourvoice.YourVoice;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

import java.io.InputStream;
import java.net.URL;

public class Single extends Activity implements AdapterView.OnItemClickListener{

	TextView txt_category;
	TextView txt_article_no;
	TextView txt_temp;
	TextView txt_title;
	TextView txt_date;
	TextView txt_content;
	
	ImageView img_limg;
	
	ImageButton btn_zoom_in;
	ImageButton btn_zoom_out;
	ImageButton btn_comment;
	
	/**
	 * The launching intent; its "position", "category" and "parent" extras are read again later by
	 * the swipe handlers, the comments button and the drawer, so it has to stay assigned for the
	 * activity's life.
	 */
	Intent i;
	
	
	
	AQuery aq;
	
	DrawerLayout dl;
	ListView categoriesList;
	ListViewCategoriesAdapter cateoriesAdapter;
	
	ImageButton btn_fb_share;
	ImageButton btn_twitter_share;
	
	ImageButton btn_suwaris_bottom;
	ImageButton btn_adha_dhawasa_bottom;
	ImageButton btn_deyyo_saaki_bottom;
	ImageButton btn_video_bottom;
	ImageButton btn_camera_bottom;
	
	ActivitySwipeDetector asd;
	
	ScrollView scroll_body;
	LinearLayout ll_scroll_body;
	
	ImageButton btn_your_voice_top;
	ImageButton btn_info;
	ImageButton btn_menu;
	
	LinearLayout ll_bottom_ad;
	WebView web_bottom_ad;
	WebView web_video;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		// Because null is passed instead of savedInstanceState, the framework restores no saved
		// view state, and every view is rebuilt from App_Data and the intent.
		super.onCreate(null);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.single);
		
		try{
			// The app cache is trimmed and a GC is suggested before the views load; any failure
			// here is only logged, so the screen still opens.
			App_Data.trimCache(getApplicationContext());
			System.gc();
			}catch (Exception e) {
				e.printStackTrace();
			}
						
		i = getIntent();
		
		// With no current article there is nothing to render, so the activity closes before any
		// view lookup; onDestroy then still runs with web_video unassigned.
		if(App_Data.curr_single==null){
			this.finish();
			return;
		}
		
		txt_category = (TextView)findViewById(R.id.txt_category);
		txt_article_no = (TextView)findViewById(R.id.txt_article_no);
		txt_temp = (TextView)findViewById(R.id.txt_temp);
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_date = (TextView)findViewById(R.id.txt_date);
		
		img_limg = (ImageView)findViewById(R.id.img_limg);
		
		txt_content = (TextView)findViewById(R.id.txt_content);
		web_video = (WebView)findViewById(R.id.web_video);
		
		btn_comment = (ImageButton)findViewById(R.id.btn_comment);
		
		categoriesList = (ListView)findViewById(R.id.drawer_menu);
		dl = (DrawerLayout)findViewById(R.id.drawer_layout);
		
		aq = new AQuery(this);
		
		btn_suwaris_bottom = (ImageButton)findViewById(R.id.btn_suwaris_bottom);
		btn_adha_dhawasa_bottom = (ImageButton)findViewById(R.id.btn_adha_dhawasa_bottom);
		btn_deyyo_saaki_bottom = (ImageButton)findViewById(R.id.btn_deyyo_saaki_bottom);
		btn_video_bottom = (ImageButton)findViewById(R.id.btn_video_bottom);
		btn_camera_bottom = (ImageButton)findViewById(R.id.btn_camera_bottom);
		
		btn_zoom_in = (ImageButton)findViewById(R.id.btn_zoom_in);
		btn_zoom_out = (ImageButton)findViewById(R.id.btn_zoom_out);
		
		scroll_body = (ScrollView)findViewById(R.id.scroll_body);
		ll_scroll_body = (LinearLayout)findViewById(R.id.ll_scroll_body);
		
		
		btn_your_voice_top = (ImageButton)findViewById(R.id.btn_your_voice_top);
		btn_info = (ImageButton)findViewById(R.id.btn_info);
		
		btn_fb_share = (ImageButton)findViewById(R.id.btn_fb_share);
		btn_twitter_share = (ImageButton)findViewById(R.id.btn_twitter_share);
		
		ll_bottom_ad = (LinearLayout)findViewById(R.id.ll_bottom_ad);
		web_bottom_ad = (WebView)findViewById(R.id.web_bottom_ad);
		
		setDrawer();
		
		
		// The bottom ad is either an image drawn as the background of ll_bottom_ad or HTML loaded
		// into web_bottom_ad; either way its height is 10% of the display width, e.g. 720 px wide
		// gives 72 px.
		if(App_Data.bottom_ad_inner_image){
			if(App_Data.bottom_ad_image_inner!=null){
				try{
					Drawable d = new BitmapDrawable(App_Data.bottom_ad_image_inner);
					ll_bottom_ad.setBackgroundDrawable(d);
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ll_bottom_ad.getLayoutParams();
					param.height = (int) (App_Data.display_width*.1);
					ll_bottom_ad.setLayoutParams(param);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			web_bottom_ad.loadData(App_Data.bottom_ad_web_inner, "text/html", null);				
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) web_bottom_ad.getLayoutParams();
			param.height = (int) (App_Data.display_width*.1);
			web_bottom_ad.setLayoutParams(param);
		}
		
		if(App_Data.bottom_ad_url_inner!=null){
			if(!App_Data.bottom_ad_url_inner.equals("")){
				ll_bottom_ad.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String BottomURL = App_Data.bottom_ad_url_inner;
						if(!BottomURL.startsWith("http://") && !BottomURL.startsWith("https://"))
							BottomURL = "http://" + BottomURL;
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BottomURL));
						startActivity(browserIntent);
					}
				});
			}
		}
		
			
		// "position" is a zero-based index passed as a string, so 1 is added for display: "0"
		// becomes 1 and shows as "1/N". Integer.parseInt throws if the extra is missing or not a
		// number.
		int currPosition = Integer.parseInt(i.getStringExtra("position")) + 1;
		
		// For the category whose name equals this literal, no swipe detector is attached and the
		// counter is fixed at 1/1; for any other category the total comes from mainNewsAdapter's
		// count.
		if(!i.getStringExtra("category").equals("ප්\u200dරධාන පුවත") ){
			asd = new ActivitySwipeDetector(this);
			// Only when the API level equals Jelly Bean exactly does the swipe listener go on the
			// ScrollView itself; on every other level it goes on the LinearLayout inside it.
			if(App_Data.API_Version==Build.VERSION_CODES.JELLY_BEAN)
				scroll_body.setOnTouchListener(asd);
			else		
				ll_scroll_body.setOnTouchListener(asd);
			txt_article_no.setText(NZAReplace.replace(currPosition+"/"+App_Data.mainNewsAdapter.getCount()+" වන ලිපිය"));
			
		}else{
			txt_article_no.setText(NZAReplace.replace("1/1 වන ලිපිය"));
		}
		
		
		txt_category.setTypeface(App_Data.header_font);
		txt_title.setTypeface(App_Data.header_font);
		txt_content.setTypeface(App_Data.content_font);
		txt_article_no.setTypeface(App_Data.content_font);
		
		// The lead image is sized to 60% of the display width, e.g. 432 px on a 720 px screen.
		img_limg.getLayoutParams().height = (int) (App_Data.display_width*.6);
		
		// The title is always 14 sp larger than the body. textSize is static, so the zoom chosen
		// in one article carries over to the next.
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, App_Data.textSize+14);
		txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, App_Data.textSize);
		
				
		txt_category.setText(NZAReplace.replace(i.getStringExtra("category")));
		txt_temp.setText("Colombo "+App_Data.temperature+"°C");
		
		web_bottom_ad.setWebViewClient(new MyWebViewClient());
		
		txt_title.setText(NZAReplace.replace(App_Data.curr_single.getTitle()));
		txt_date.setText(App_Data.curr_single.getDate());
		
		// First pass: tags are stripped and the text is shown at once. ImageLoadTask overwrites it
		// when its inline images have been fetched.
		txt_content.setText(NZAReplace.replace(Html.fromHtml(App_Data.curr_single.getDescription()).toString()));
		
		// the video URL is taken from the iframe embedded in the description; without one the player is hidden
		try{
			// The video tag is cut out from "<iframe" up to "</iframe>". If either marker is
			// missing, indexOf returns -1, substring throws, and the catch below collapses the
			// player.
			String videoLink = App_Data.curr_single.getDescription().substring(App_Data.curr_single.getDescription().indexOf("<iframe"),App_Data.curr_single.getDescription().indexOf("</iframe>"));
			
			String videoURL = "http://"+videoLink.substring(videoLink.indexOf("src=\"")+5+2, videoLink.indexOf("\" width"))+"?fs=1";
			
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) web_video.getLayoutParams();
			param.height = (int) (App_Data.display_width*.6);
			web_video.setLayoutParams(param);
			
			web_video.getSettings().setPluginState(WebSettings.PluginState.ON);
			web_video.getSettings().setJavaScriptEnabled(true);

			// onShowCustomView is overridden with an empty body, so a full-screen request from the
			// player page shows no custom view.
			web_video.setWebChromeClient(new WebChromeClient() {
			    @Override
			    public void onShowCustomView(View view, CustomViewCallback callback) {
			        
			    }
			});
			
			web_video.loadUrl(videoURL);
		}catch (Exception e) {
			// With no playable embed, the WebView stays in the layout but at zero height.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) web_video.getLayoutParams();
			param.height = 0;
			web_video.setLayoutParams(param);
		}
		
		// The background task starts before the lead image request, and when it finishes its
		// result replaces the plain text set above.
		new ImageLoadTask().execute();
				
		// "none" marks an article without a lead image and collapses the view. Otherwise AQuery
		// loads the URL with the memory cache off and the file cache on.
		if(App_Data.curr_single.getL_img().equals("none"))
			img_limg.getLayoutParams().height = 0;
		else
			aq.id(img_limg).image(App_Data.curr_single.getL_img(), false, true);
		
		btn_fb_share.setOnClickListener(new View.OnClickListener(){
		     public void onClick(View arg0) {
		    	 Intent i = new Intent(Single.this, ShareFacebook.class);
		    	 // The share screen receives the article's web address, built from its news ID;
		    	 // the Twitter button below passes the same URL.
		    	 i.putExtra("url", "http://www.newspaper.example/index.php/articles/"+App_Data.curr_single.getNewsID());
				 startActivity(i);
		}});
		
		btn_twitter_share.setOnClickListener(new View.OnClickListener(){
		     public void onClick(View arg0) {
		    	 Intent i = new Intent(Single.this, TwitterConnect.class);
		    	 i.putExtra("url", "http://www.newspaper.example/index.php/articles/"+App_Data.curr_single.getNewsID());
				 startActivity(i);
		}});
		
		btn_zoom_in.setOnClickListener(new View.OnClickListener(){
		     public void onClick(View arg0) {
		    	// Zoom works in steps of 2 sp within the App_Data limits: with textSize 16 and
		    	// maxTextSize 18, one tap reaches 18 and the next is refused, because 20 would
		    	// exceed the maximum. Zoom out mirrors this against minTextSize.
		    	if(App_Data.textSize+2<=App_Data.maxTextSize){
		    		App_Data.textSize+=2;
		    		
		    		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, App_Data.textSize+14);
		    		txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, App_Data.textSize);
		    	}		    	
		}});
		
		btn_zoom_out.setOnClickListener(new View.OnClickListener(){
		     public void onClick(View arg0) {
		    	 if(App_Data.textSize-2>=App_Data.minTextSize){
		    		App_Data.textSize-=2;
		    		
		    		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, App_Data.textSize+14);
		    		txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, App_Data.textSize);
		    	 }
		}});
		
		btn_menu = (ImageButton)findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(dl.isDrawerOpen(Gravity.LEFT)){
					dl.closeDrawer(Gravity.LEFT);
				}
				else{
					dl.openDrawer(Gravity.LEFT);
				}
			}
		});
		
		btn_your_voice_top.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), YourVoice.class);
				startActivity(i);
			}
		});
		
		btn_info.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Contact.class);
				startActivity(i);
				finish();
			}
		});
		
		// Comments receives only the category extra. It is not imported, so it is resolved from
		// this package.
		btn_comment.setOnClickListener(new ImageButton.OnClickListener(){
		     public void onClick(View arg0) {
		    	 Intent comments = new Intent(getApplicationContext(), Comments.class);
		    	 comments.putExtra("category", i.getStringExtra("category"));
				 startActivity(comments);
		}});
		
		// Each bottom section button clears activities above the target with
		// FLAG_ACTIVITY_CLEAR_TOP and finishes this article. The cartoon, zodiac and category
		// screens also receive the category ids "5", "6" and "4".
		btn_video_bottom.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(), Videos.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(category);
				finish();
			}
		});
		
		btn_camera_bottom.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(), Images.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(category);
				finish();
			}
		});
		
		btn_suwaris_bottom.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(), Cartoons.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				category.putExtra("category", "5");
				startActivity(category);
				finish();
			}
		});
		
		btn_adha_dhawasa_bottom.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(), Zodiac.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				category.putExtra("category", "6");
				startActivity(category);
				finish();
			}
		});
		
		
		btn_deyyo_saaki_bottom.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(), ShowCategories.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				category.putExtra("category", "4");
				startActivity(category);  	
				finish();
			}
		});
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The null check covers the early finish in onCreate, where web_video is never assigned.
		// destroy releases the player's resources.
		if(web_video!=null)
			web_video.destroy();
		
	}
	/**
	 * Fills the drawer from App_Data.getDrawerItems(), registers the adapter with CategoryItem
	 * through a static setter, and makes this activity the click listener. It looks up
	 * categoriesList and dl again, so it can also be called on its own.
	 */
	public void setDrawer(){
		categoriesList = (ListView)findViewById(R.id.drawer_menu);
		categoriesList.setOnItemClickListener(this);
		dl = (DrawerLayout)findViewById(R.id.drawer_layout);
		
		cateoriesAdapter = new ListViewCategoriesAdapter(this, App_Data.getDrawerItems());
		CategoryItem.setCategoriesAdapter(cateoriesAdapter);
		categoriesList.setAdapter(cateoriesAdapter);
	}
	
	/**
	 * Routes a drawer choice by category id: "0" goes home, "5" to cartoons, "6" to zodiac, and
	 * any other id opens ShowCategories with that id. Every branch except going home via a new
	 * Home activity also finishes this article.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		try{
			txt_content.refreshDrawableState();
			App_Data.trimCache(this);
			System.gc();
			}catch (Exception e) {
				e.printStackTrace();
			}
		
		CategoryItem citem = (CategoryItem) cateoriesAdapter.getItem(position);		
		if(citem.getCategoryID().equals("0")){
			
			// If this article was opened from Home, finishing is enough to return there. Otherwise
			// Home is started with CLEAR_TOP and App_Data.starting set to false. The equals call
			// needs the "parent" extra to be present.
			if(i.getStringExtra("parent").equals("Home")){
				finish();
			}
			else{
					App_Data.starting = false;
				Intent intent = new Intent(Single.this, Home.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
		  	}
		}
		else if(citem.getCategoryID().equals("5")){
			Intent intent = new Intent(Single.this, Cartoons.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
		    finish();
		    
		}
		else if(citem.getCategoryID().equals("6")){
			Intent intent = new Intent(Single.this, Zodiac.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
		    finish();
		}
		else{
			Intent category = new Intent(getApplicationContext(), ShowCategories.class);			
			category.putExtra("category", citem.getCategoryID());
			startActivity(category);
			finish();
		}
		
	}
	/**
	 * Turns a horizontal fling on the article body into navigation to the next or previous article
	 * in mainNewsAdapter. MIN_DISTANCE is a third of the display width, e.g. 240 px on a 720 px
	 * screen.
	 */
	public class ActivitySwipeDetector implements View.OnTouchListener{

	    static final String logTag = "ActivitySwipeDetector";
	    private float downX, upX;
	    final int MIN_DISTANCE = App_Data.display_width/3;

	    public ActivitySwipeDetector(Activity activity){
	       
	    }

	    /**
	     * A finger moving right to left opens the next article. With 10 items, positions 0 to 8
	     * advance, and position 9 does nothing because there is no item 10. The parent and
	     * category extras are copied so the new Single behaves the same way.
	     */
	    public void onRightToLeftSwipe(){
	    	int currPosition = Integer.parseInt(i.getStringExtra("position"));  	
	    	if(currPosition<App_Data.mainNewsAdapter.getCount()-1){
	    		App_Data.curr_single = (MainNewsItem) App_Data.mainNewsAdapter.getItem(currPosition+1);
		    	Intent nextArticle = new Intent(Single.this, Single.class);
				nextArticle.putExtra("parent", i.getStringExtra("parent"));
				nextArticle.putExtra("category", i.getStringExtra("category"));
				nextArticle.putExtra("position", (currPosition+1)+"");
				startActivity(nextArticle);
				finish();
	    	}
	        
	    }

	    /**
	     * A finger moving left to right opens the previous article; at position 0 nothing happens.
	     */
	    public void onLeftToRightSwipe(){
	    	int currPosition = Integer.parseInt(i.getStringExtra("position"));  	
	    	if(currPosition>0){
	    		App_Data.curr_single = (MainNewsItem) App_Data.mainNewsAdapter.getItem(currPosition-1);
		    	Intent nextArticle = new Intent(Single.this, Single.class);
				nextArticle.putExtra("parent", i.getStringExtra("parent"));
				nextArticle.putExtra("category", i.getStringExtra("category"));
				nextArticle.putExtra("position", (currPosition-1)+"");
				startActivity(nextArticle);
				finish();
	    	}
	    }

	    /**
	     * The DOWN event is consumed so that the later UP of the same gesture reaches this
	     * listener. On UP, deltaX = downX - upX is positive when the finger moved left. For
	     * example, down at 600 and up at 300 gives 300, which is over 240, so the next article
	     * opens. Movements under 20 px are consumed. Anything between is returned unconsumed so
	     * scrolling keeps working, and every other action also returns false.
	     */
	    public boolean onTouch(View v, MotionEvent event) {      
	        switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN: {
	                downX = event.getX();
	                return true;
	            }
	            case MotionEvent.ACTION_UP: {
	                upX = event.getX();

	                float deltaX = downX - upX;

	                // horizontal swipe detection
	                if (Math.abs(deltaX) > MIN_DISTANCE){
	                    // left or right
	                    if (deltaX < 0) { this.onLeftToRightSwipe(); return true; }
	                    if (deltaX > 0) { this.onRightToLeftSwipe(); return true; }
	                    return true;
	                }
	                else if (Math.abs(deltaX) < 20) {
	                    // tiny movements are still consumed
	                    return true;
	                }
	                else {
	                    Log.i(logTag, "Horizontal Swipe was " + Math.abs(deltaX) + " long");
	                    return false; // We don't consume the event
	                }
	                
	            }
	        }
	        return false;
	    }
	}
	/**
	 * Re-parses the article HTML off the UI thread. The ImageGetter downloads each image source
	 * synchronously, and onPostExecute then puts the resulting Spanned, held in desc_html, into
	 * txt_content on the UI thread.
	 */
	class ImageLoadTask extends AsyncTask<String, String, String> {
		
		Spanned desc_html;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			try{
				// Here NZAReplace is applied to the raw HTML before parsing, while onCreate
				// applies it to the already-stripped text.
				desc_html = Html.fromHtml(NZAReplace.replace(App_Data.curr_single.getDescription()),
						new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable bmp = null;
					    try {
					        InputStream is = (InputStream) new URL(source).getContent();
					        bmp = Drawable.createFromStream(is, source);
					        is.close();
					        
					        // Images taller than 200 px are scaled to the display width minus 100,
					        // keeping their aspect ratio: on a 720 px screen a 400x300 image gets
					        // bounds of 620x465. Smaller images keep their natural size. On a
					        // failed download the getter returns null.
					        if(bmp.getIntrinsicHeight()>200){
					        	double w = bmp.getIntrinsicWidth();
					        	double h = bmp.getIntrinsicHeight();
					        	bmp.setBounds(0,0,App_Data.display_width-100, (int) ((App_Data.display_width-100)*(h/w)));
					        }
					        else				        
					        	bmp.setBounds(0,0,bmp.getIntrinsicWidth(), bmp.getIntrinsicHeight());
					            
					    } catch (Exception e) {
					        e.printStackTrace();
					    }
					    
			            return bmp;
			       }
				},null);
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			txt_content.setText(desc_html);
		}
	}
	
	/**
	 * Because a WebViewClient is set and the default override result is returned, links tapped
	 * inside the ad load in that WebView instead of opening an external browser.
	 */
	class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	return super.shouldOverrideUrlLoading(view, url);          
        }
	}
}
