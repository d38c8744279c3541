/*
 * Adapter for the gallery list grid. Each cell inflates image_item and shows the gallery title
 * (passed through NZAReplace), its date, and a thumbnail loaded through AQuery. Tapping a
 * thumbnail opens ViewImageGallery with that item's "####"-joined URL string, which that screen
 * splits into its own grid.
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
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.data.NZAReplace;

import java.util.ArrayList;

/* List view GridView Adapter class */
public class ListViewImagesAdapter extends BaseAdapter 
{	
	AQuery aq;
    public Activity context;
    public LayoutInflater inflater;
    ArrayList<Object> itemList;
    boolean memCache = false;
	/**
	 * Thumbnails are cached on disk only, not in memory.
	 */
	boolean fileCache = true;

    public ListViewImagesAdapter(Activity context, ArrayList<Object> itemList) 
    {       
    	this.context = context;
        this.itemList = itemList;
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
        // Every row reports ID 0, so only the position identifies an item.
        return 0;
    }

    /** View holder */
    public static class ViewHolder 
    {
    	TextView txt_image_title;
    	TextView txt_image_date;
    	ImageView img_gallery_image;
    }

    /** Populate the View */
    @SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {    	
    	// A new view is inflated on every call and convertView is ignored. The cast requires every
    	// list entry to be an ImageItem.
    	final ImageItem iItem = (ImageItem) itemList.get(position);
   	 	final ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.image_item, null);
        
        holder.img_gallery_image = (ImageView)view.findViewById(R.id.img_gallery_image);
        holder.txt_image_title = (TextView)view.findViewById(R.id.txt_image_title);
        holder.txt_image_date = (TextView)view.findViewById(R.id.txt_image_date);
        
        holder.txt_image_title.setTypeface(App_Data.header_font);
        
        // Height is (display_width / 2) × 0.6 with integer division first. For example, 1080 gives
        // 324 px.
        holder.img_gallery_image.getLayoutParams().height = (int) (((App_Data.display_width /2) *0.6));
        view.setTag(holder);
        
		holder.txt_image_title.setText(NZAReplace.replace(iItem.getTitle()));
        holder.txt_image_date.setText(iItem.getDate());		
		// Galleries with no matching image in their description have an empty URL, so no load is
		// attempted.
		if (!iItem.getImg_url().equals(""))
		{
			aq.id(holder.img_gallery_image).image(iItem.getImg_url(), memCache, fileCache);
		}
		
		/** Click on Images Image */
		holder.img_gallery_image.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	Intent i = new Intent(context, ViewImageGallery.class);
            	// The item's image string is passed unchanged; ViewImageGallery drops its empty
            	// first piece when splitting.
            	i.putExtra("img_arr", iItem.getImg_array());
            	context.startActivity(i);
            }
        });	
		return view;
    }            
}
