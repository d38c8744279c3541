/*
 * Turns a list of news items into rows for a list view, one freshly inflated main_news_item row
 * per getView call. Each row shows the item's title and content as plain text, cut to a fixed
 * length and passed through NZAReplace.replace, plus its date and an image that AQuery loads in
 * the background. Elements arrive as Object and are cast to MainNewsItem, so the list must hold
 * only that type.
 */
package com.jaldatra.lankadeepa.mainnews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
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

public class ListViewMainNewsAdapter extends BaseAdapter {
	
	public Activity context;
	ArrayList<Object> itemList;
	public LayoutInflater inflater;
	/**
	 * Passed with fileCache to every AQuery image call, so row images are cached on file but not
	 * in memory.
	 */
	boolean memCache = false;
	boolean fileCache = true;
	AQuery aq;
	public static class ViewHolder {
		TextView txt_news_topic;
		TextView txt_news_content;
		TextView txt_news_date;
		ImageView img_news_item;
	}

	public ListViewMainNewsAdapter(Activity context, ArrayList<Object> itemList) {
		super();
		this.context = context;
		this.itemList = itemList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One AQuery bound to the activity serves the image loads of all rows.
		aq= new AQuery(context);
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" }) public View getView(int position, View convertView, ViewGroup parent) 
	{
		// An element that is not a MainNewsItem throws ClassCastException here.
		final MainNewsItem nItem = (MainNewsItem) itemList.get(position);
		ViewHolder holder = new ViewHolder();
		View rowView;
		rowView = inflater.inflate(R.layout.main_news_item, null);
		holder.txt_news_topic = (TextView) rowView.findViewById(R.id.txt_news_topic);
		holder.txt_news_topic.setTypeface(App_Data.content_font);
		holder.txt_news_content = (TextView) rowView.findViewById(R.id.txt_news_content);
		holder.txt_news_content.setTypeface(App_Data.content_font);
		holder.txt_news_date = (TextView) rowView.findViewById(R.id.txt_news_date);
		holder.img_news_item = (ImageView) rowView.findViewById(R.id.img_news_item);
		rowView.setTag(holder);
		
		// The title is turned from HTML into plain text, and its length is checked after that
		// step: a 50-character title becomes 35 characters plus "...", while one of exactly 35 is
		// kept whole.
		if(Html.fromHtml(nItem.getTitle()).toString().length()>35){
			holder.txt_news_topic.setText(NZAReplace.replace(Html.fromHtml(nItem.getTitle()).toString().substring(0,35)+"..."));
		}
		else
		{
			holder.txt_news_topic.setText(NZAReplace.replace(Html.fromHtml(nItem.getTitle()).toString()));
		}
		
		// Same as the title but with a 40-character limit, so a 41-character text becomes 43
		// characters.
		if(Html.fromHtml(nItem.getContent()).toString().length()>40){
			holder.txt_news_content.setText(NZAReplace.replace(Html.fromHtml(nItem.getContent()).toString().substring(0,40)+"..."));
		}
		else
		{
			holder.txt_news_content.setText(NZAReplace.replace(Html.fromHtml(nItem.getContent()).toString()));
		}
		holder.txt_news_date.setText(nItem.getDate());
		// The value "none" means the item has no image, and the view is left as inflated.
		if(!nItem.getS_img().equals("none"))
		{
			aq.id(holder.img_news_item).image(nItem.getS_img(), memCache, fileCache);
		}
		
		return rowView;
	}
}
