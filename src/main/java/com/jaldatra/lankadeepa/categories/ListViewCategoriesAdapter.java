/*
 * Turns the drawer's entries into list rows: each row is inflated from category_item and shows the
 * entry's category name, passed through NZAReplace.replace and drawn in App_Data.header_font.
 */
package com.jaldatra.lankadeepa.categories;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.data.NZAReplace;

import java.util.ArrayList;

public class ListViewCategoriesAdapter extends BaseAdapter {
	boolean memCache = false;
    boolean fileCache = true;
	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;
	AQuery aq;
	
	public static class ViewHolder {
		TextView category_name;
                
	}
	public ListViewCategoriesAdapter(Activity context,
			ArrayList<Object> itemList) {
		super();
		this.context= context;
		// The list is held by reference, so later changes to it show up in getCount and getView
		// once the view redraws.
		this.itemList = itemList;
		inflater = ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		aq = new AQuery(context);
	}
	@Override
	public int getCount() {
		return (this.itemList.size());
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell entries apart; callers look entries up by
		// position instead.
		return 0;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every element of itemList must be a CategoryItem, or this cast throws
		// ClassCastException.
		CategoryItem pItem = (CategoryItem) itemList.get(position);
		
		ViewHolder holder = new ViewHolder();
		// convertView is never reused: each call inflates a fresh row. The ViewHolder stored as
		// the row's tag is not read back anywhere in this class.
		final View rowView = inflater.inflate(R.layout.category_item, null);
		holder.category_name = (TextView) rowView.findViewById(R.id.category_name);
                holder.category_name.setTypeface(App_Data.header_font);
                
		rowView.setTag(holder);
              
		
		holder.category_name.setText(NZAReplace.replace(pItem.getCategoryName()));
		
                
		return rowView;
	}
}
