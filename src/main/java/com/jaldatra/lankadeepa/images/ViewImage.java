/*
 * Shows one image from a gallery full size and lets the user swipe through the rest. onCreate
 * splits the "####"-joined string into arr, where arr[0] is the empty piece before the first
 * separator. It then shows arr[curr + 1], with curr taken from the "position" extra.
 * ActivitySwipeDetector turns horizontal swipes into next and previous moves that wrap around at
 * both ends, reusing the static curr and arr set here.
 */
package com.jaldatra.lankadeepa.images;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.data.App_Data;

public class ViewImage extends Activity 
{
	/** View Image variables */
	Intent i;
	ImageView img_gallery_image;
	/**
	 * The static fields are shared by every ViewImage instance, and each onCreate overwrites them.
	 */
	static String arr [];
	static int curr;
	/**
	 * Counts the split pieces including the empty first one. For example, "####a####b" gives 3
	 * pieces for 2 images.
	 */
	int count;
	AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		/** Initializing window elements */
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.view_image_item);
		
		/** Get intent elements and initialize */
		i = getIntent();				
		aq = new AQuery(this);
		img_gallery_image = (ImageView) findViewById(R.id.img_gallery_image);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
		{ 
		    // Portrait uses 60% of the display width as height; landscape uses the full display
		    // width.
		    img_gallery_image.getLayoutParams().height = (int) ((App_Data.display_width *0.6)); 
		} 
		else 
		{ 
		    img_gallery_image.getLayoutParams().height = App_Data.display_width; 			
		}
		
		String img_arr = i.getStringExtra("img_arr");
		curr = Integer.parseInt(i.getStringExtra("position"));
		arr = img_arr.split("####");
		count = arr.length;
		
		// Position 0 maps to arr[1], the first real URL.
		aq.id(img_gallery_image).image(arr[curr +1], false, true);
		ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(this);

		/** Implement swipe listener */
		img_gallery_image.setOnTouchListener(activitySwipeDetector);
	}
	
	/** Activity swiping detector */
	public class ActivitySwipeDetector implements View.OnTouchListener 
	{
		static final int MIN_DISTANCE = 100;
		static final String logTag = "ActivitySwipeDetector";
	    private float downX, upX;

	    public ActivitySwipeDetector(Activity activity)	{}

	    public void onRightToLeftSwipe()
	    {
	    	// The move is allowed while curr + 1 < count - 1. With 2 images (count 3), curr 0
	    	// moves to 1 and shows arr[2]. At curr 1, curr is set to -1 and the recursive call
	    	// moves to 0, wrapping to the first image.
	    	if (curr +1 < count -1)
	    	{
	    		curr++;
	    		try	{
	    			// An empty piece or a failed load falls back to the slider_default drawable.
	    			if (arr[curr +1].equals(""))
		    		{
		    			img_gallery_image.setImageResource(R.drawable.slider_default);
		    		}
		    		else
		    		{
		    			aq.id(img_gallery_image).image(arr[curr +1], false, true);
		    		}
				} catch (Exception e) {
					img_gallery_image.setImageResource(R.drawable.slider_default);
				}
	    	}
	    	else
	    	{
	    		curr = -1;
	    		onRightToLeftSwipe();
	    	}
	    }

	    public void onLeftToRightSwipe()
	    {
	    	// The move is allowed while curr > 0. At curr 0, curr is set to count - 1 and the
	    	// recursive call steps down to count - 2, which is the last image.
	    	if (curr +1 > 1)
	    	{
	    		curr--;
	    		try	{
	    			if (arr[curr +1].equals(""))
		    		{
		    			img_gallery_image.setImageResource(R.drawable.slider_default);
		    		}
		    		else
		    		{
		    			aq.id(img_gallery_image).image(arr[curr +1], false, true);
		    		}
				} catch (Exception e) {
					img_gallery_image.setImageResource(R.drawable.slider_default);
				}
	    	}
	    	else
	    	{
	    		curr = count -1;
	    		onLeftToRightSwipe();
	    	}
	    }
	  
	    public boolean onTouch(View v, MotionEvent event) 
	    {
	        switch(event.getAction())
	        {
	            case MotionEvent.ACTION_DOWN:
	            {
	                downX = event.getX();
	                // Returning true on ACTION_DOWN is needed to keep receiving the matching
	                // ACTION_UP.
	                return true;
	            }
	            
	            case MotionEvent.ACTION_UP:
	            {
	                upX = event.getX();

	                // Example: a press at x = 300 and release at x = 150 gives deltaX = 150. That
	                // exceeds the 100 px minimum and is positive, so it counts as a right-to-left
	                // swipe to the next image.
	                float deltaX = downX - upX;
	                if (Math.abs(deltaX) > MIN_DISTANCE)
	                {
	                    if (deltaX < 0) { onLeftToRightSwipe(); return true; }
	                    if (deltaX > 0) { onRightToLeftSwipe(); return true; }
	                }
	                return true;
	            }
	        }
	        // Other actions, such as ACTION_MOVE, are reported as not handled.
	        return false;
	    }
	}
}
