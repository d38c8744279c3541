/*
 * Opens one gallery as a grid. onCreate splits the "img_arr" extra on "####", wraps every URL
 * after the empty first piece in an ImageGalleryItem, and shows them through
 * ListViewImageGalleryAdapter. The original string also goes to the adapter so that taps can pass
 * it on to ViewImage.
 */
package com.jaldatra.lankadeepa.images;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

import com.jaldatra.lankadeepa.R;

import java.util.ArrayList;

// To show GridView of Images
public class ViewImageGallery extends Activity
{
	/** GridView variables */
	GridView grd_images_list;
	ListViewImageGalleryAdapter imageGalleryAdapter;
	private ArrayList<Object> imageList;
	Intent i;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		/** Initializing window elements */
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.view_images);

		/** Initializing gridView and image Array */
		grd_images_list = (GridView) findViewById(R.id.grd_images_list);
		imageList = new ArrayList<Object>();
		
		/** Get intent elements and initialize */
		i = getIntent();
		String img_arr = i.getStringExtra("img_arr");
		String [] arr = img_arr.split("####");
		
		// Starting at 1 skips the empty piece before the first "####". For "####a####b", the grid
		// gets a and b, and an empty string gives no cells.
		for (int j = 1; j < arr.length; j++ )
		{
			ImageGalleryItem gItem = new ImageGalleryItem();
			gItem.setImg_url(arr[j]);
			imageList.add(gItem);
		}
		
		/** Adding imageGalleryAdapter */
		imageGalleryAdapter = new ListViewImageGalleryAdapter(this, imageList, img_arr);
		grd_images_list.setAdapter(imageGalleryAdapter);
	}
}
