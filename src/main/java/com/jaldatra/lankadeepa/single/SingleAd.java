/*
 * An activity that shows a single ad image the user can leave by tapping skip, swiping sideways,
 * or moving to another section through the top buttons, the bottom buttons or a left-hand drawer
 * list. onCreate binds the views, calls setDrawer to fill the drawer from
 * App_Data.getDrawerItems(), attaches one ActivitySwipeDetector to either the scroll view or its
 * inner layout depending on App_Data.API_Version, and wires the click handlers. Most handlers
 * start the target activity and then finish this one, so the ad is not returned to with back; the
 * your-voice button and the drawer's "0" entry start their target without finishing. The inner
 * detector keeps the touch-down x position between events and finishes the activity when a touch
 * ends far enough sideways.
 */
package com.jaldatra.lankadeepa.single;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.jaldatra.lankadeepa.Home;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.categories.CategoryItem;
import com.jaldatra.lankadeepa.categories.ListViewCategoriesAdapter;
import com.jaldatra.lankadeepa.categories.ShowCategories;
import com.jaldatra.lankadeepa.contact.Contact;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.images.Images;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.yourvoice.YourVoice;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

public class SingleAd extends Activity implements OnItemClickListener {

	ScrollView scroll_body;
	LinearLayout ll_scroll_body;
	ImageButton btn_video_bottom, btn_camera_bottom, btn_suwaris_bottom,
			btn_adha_dhawasa_bottom, btn_deyyo_saaki_bottom, btn_menu,
			btn_your_voice_top, btn_info, btn_skip_ad;
	ImageView img_single_ad;
	/**
	 * Created in onCreate and set as the touch listener of one view only.
	 */
	ActivitySwipeDetector asd;
	Intent i;
	
	ListView categoriesList;
	ListViewCategoriesAdapter cateoriesAdapter;
	DrawerLayout dl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.single_ad);

		btn_skip_ad =  (ImageButton) findViewById(R.id.btn_skip_ad);
		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);

		i = getIntent();
		scroll_body = (ScrollView) findViewById(R.id.scroll_body);
		ll_scroll_body = (LinearLayout) findViewById(R.id.ll_scroll_body);
		img_single_ad = (ImageView) findViewById(R.id.img_single_ad);
		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		btn_your_voice_top = (ImageButton) findViewById(R.id.btn_your_voice_top);
		btn_info = (ImageButton) findViewById(R.id.btn_info);
		btn_video_bottom = (ImageButton) findViewById(R.id.btn_video_bottom);
		btn_camera_bottom = (ImageButton) findViewById(R.id.btn_camera_bottom);
		btn_suwaris_bottom = (ImageButton) findViewById(R.id.btn_suwaris_bottom);
		btn_adha_dhawasa_bottom = (ImageButton) findViewById(R.id.btn_adha_dhawasa_bottom);
		btn_deyyo_saaki_bottom = (ImageButton) findViewById(R.id.btn_deyyo_saaki_bottom);

		// setDrawer looks up the drawer list and layout again and assigns the same fields, so dl
		// is set before btn_menu can be clicked.
		setDrawer();
		
		asd = new ActivitySwipeDetector(this);

		// on API 16 the swipe detector goes on the scrollview instead of the ll scroll body
		if (App_Data.API_Version == Build.VERSION_CODES.JELLY_BEAN) {
			scroll_body.setOnTouchListener(asd);
		} else {
			// Every version other than the one checked above, higher or lower, puts the listener
			// on the inner layout.
			ll_scroll_body.setOnTouchListener(asd);
		}
		
		btn_skip_ad.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever activity is below this one in the back stack.
				finish();
			}
		});

		// open Ad url when clicking on ad image
		img_single_ad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.lankadeepa.lk";
				if (!url.startsWith("http://") && !url.startsWith("https://"))
					url = "http://" + url;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
		});

		// toggle the menu drawer
		btn_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Toggles only the drawer attached at the left edge; the state is read from the
				// DrawerLayout each time, so no flag is kept here.
				if (dl.isDrawerOpen(Gravity.LEFT)) {
					dl.closeDrawer(Gravity.LEFT);
				} else {
					dl.openDrawer(Gravity.LEFT);
				}

			}
		});

		// goto your voice
		btn_your_voice_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// This local i shadows the field i; finish is not called, so back returns to the
				// ad.
				Intent i = new Intent(getApplicationContext(), YourVoice.class);
				startActivity(i);
			}
		});

		// goto about us
		btn_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getApplicationContext(), Contact.class);
				startActivity(i);
				finish();
			}
		});

		btn_video_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),
						Videos.class);
				// With CLEAR_TOP, an existing Videos instance in the task has the activities above
				// it cleared and is brought forward instead of a second copy being stacked.
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(category);
				finish();
			}
		});

		btn_camera_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),
						Images.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(category);
				finish();
			}
		});

		btn_suwaris_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),
						Cartoons.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The category is passed as a string, the same form as the IDs compared in
				// onItemClick.
				category.putExtra("category", "5");
				startActivity(category);
				finish();
			}
		});

		btn_adha_dhawasa_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent category = new Intent(getApplicationContext(),
						Zodiac.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				category.putExtra("category", "6");
				startActivity(category);
				finish();
			}
		});

		btn_deyyo_saaki_bottom.setOnClickListener(new OnClickListener() {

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
	
	/**
	 * Builds a fresh adapter on each call, registers this activity as the list's item-click
	 * handler, and hands the adapter to CategoryItem before attaching it to the list.
	 */
	public void setDrawer() {
		categoriesList = (ListView) findViewById(R.id.drawer_menu);
		categoriesList.setOnItemClickListener(this);
		dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		
		cateoriesAdapter = new ListViewCategoriesAdapter(this, App_Data.getDrawerItems());
		// The adapter is also handed to CategoryItem through a static setter, which holds it
		// weakly.
		CategoryItem.setCategoriesAdapter(cateoriesAdapter);
		categoriesList.setAdapter(cateoriesAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The cast holds only while the adapter's items are CategoryItem objects.
		CategoryItem citem = (CategoryItem) cateoriesAdapter.getItem(position);
		// ID "0" clears App_Data.starting before opening Home, and this branch alone leaves the ad
		// activity running.
		if (citem.getCategoryID().equals("0")) {
			App_Data.starting = false;
			Intent intent = new Intent(this, Home.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (citem.getCategoryID().equals("5")) {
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
			// Any ID other than "0", "5" or "6" lands here; unlike the other branches, no
			// CLEAR_TOP flag is added.
			Intent category = new Intent(getApplicationContext(),
					ShowCategories.class);
			category.putExtra("category", citem.getCategoryID());
			startActivity(category);
			finish();
		}
	}

	public class ActivitySwipeDetector implements OnTouchListener {
		static final String logTag = "ActivitySwipeDetector";
		 /**
		  * downX is set on ACTION_DOWN and read on ACTION_UP; if an UP arrives without a DOWN, the
		  * previous value (0 at first) is used.
		  */
		 private float downX, upX;
		    /**
		     * Whole-number division: a width of 1080 gives 360 and 1000 gives 333. It is read once,
		     * when the detector is created.
		     */
		    final int MIN_DISTANCE = App_Data.display_width/3;

		public ActivitySwipeDetector(Activity activity) {

		}

		/**
		 * Both swipe directions do the same thing: they finish the enclosing SingleAd.
		 */
		public void onRightToLeftSwipe() {
			finish();
		}

		public void onLeftToRightSwipe() {
			finish();
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true tells the view system this listener consumed the event.
			boolean ret = true;
		    switch(event.getAction()){
		        case MotionEvent.ACTION_DOWN:
		            downX = event.getX();
		            break;
		        case MotionEvent.ACTION_UP:
		            upX = event.getX();

		            // Example with a width of 1080, so MIN_DISTANCE is 360: down at 900 and up at
		            // 400 gives deltaX 500, above 360 and positive, so onRightToLeftSwipe finishes
		            // the activity. Down at 100 and up at 150 gives -50, which is below 360 in
		            // size but at least 20, so the else branch runs.
		            float deltaX = downX - upX;

		            if (Math.abs(deltaX) > MIN_DISTANCE)
		            {
		                // deltaX is the start minus the end, so a negative value means the finger
		                // moved right.
		                if (deltaX < 0) { onLeftToRightSwipe(); return ret; }
		                if (deltaX > 0) { onRightToLeftSwipe(); return ret; }
		            }
		            else
		            {
		                // short movements are still consumed; only longer ones are logged and passed on
		                if (!(Math.abs(deltaX) < 20)) {
		                	Log.i(logTag, "Horizontal Swipe was " + Math.abs(deltaX) + " long");
		                	ret = false;
		                }
		            }
		            break;
		        // Other actions, such as moves, return false so the touched view's own touch
		        // handling receives them.
		        default:
		            ret = false;
		            break;
		    }
		    return ret;
		}
	}
}
