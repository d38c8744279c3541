/*
 * Adapter for the grid inside one gallery. Each cell inflates view_image_item, sizes its image and
 * loads the item's URL through AQuery. Tapping a cell opens ViewImage with the gallery's full
 * "####"-joined URL string and the tapped position. ViewImage splits that string and shows the URL
 * at position + 1, so the grid order must match the split order after its empty first piece.
 */
package com.jaldatra.lankadeepa.images;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.data.App_Data;

import java.util.ArrayList;

/* List view GridView Adapter class */
public class ListViewImageGalleryAdapter extends BaseAdapter 
{	
	AQuery aq;
    public Activity context;
    public LayoutInflater inflater;
    ArrayList<Object> itemList;
    /**
     * Images are cached on disk but not in memory.
     */
    boolean memCache = false;
	boolean fileCache = true;
	/**
	 * The whole gallery string is kept here and sent unchanged to ViewImage on each tap.
	 */
	public String img_arr;

    public ListViewImageGalleryAdapter(Activity context, ArrayList<Object> itemList, String img_arr) 
    {       
    	this.context = context;
        this.itemList = itemList;
        this.img_arr = img_arr;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        aq = new AQuery(context);
    }

    /** Returns the size of the list */
    @Override
    public int getCount()
    {
        return itemList.size();
    }
   
    /** Returns the specific position in the List */
    @Override
    public Object getItem(int position) 
    {
        return itemList.get(position);
    }

    /** Returns the id of the list */
    @Override
    public long getItemId(int position) 
    {
        // Every row reports ID 0, so callers must use position, not ID, to tell items apart.
        return 0;
    }

    /** View holder */
    public static class ViewHolder 
    {
    	ImageView img_gallery_image;
    }

    /** Populate the View */
    @SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {    	
    	// A fresh view is inflated for every call and convertView is never reused.
    	ImageGalleryItem gItem = (ImageGalleryItem) itemList.get(position);
   	 	final ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.view_image_item, null);
        
        holder.img_gallery_image = (ImageView)view.findViewById(R.id.img_gallery_image);
        
        // The cell is 60% of half the display width tall. The division is integer division: a
        // width of 1081 gives 540 × 0.6 = 324 px.
        holder.img_gallery_image.getLayoutParams().height = (int) (((App_Data.display_width /2) *0.6));
        view.setTag(holder);
        		
		// An empty URL skips loading, and the layout's default image stays.
		if (!gItem.getImg_url().equals(""))
		{
			aq.id(holder.img_gallery_image).image(gItem.getImg_url(), memCache, fileCache);
		}
		
		/** Click on Image Gallery Image */
		holder.img_gallery_image.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	Intent i = new Intent(context, ViewImage.class);
            	i.putExtra("img_arr", img_arr);
            	// The position is sent as a string because ViewImage reads it with getStringExtra
            	// and parses it.
            	i.putExtra("position", position+"");
            	context.startActivity(i);
            }
        });	
		return view;
    }            
}
