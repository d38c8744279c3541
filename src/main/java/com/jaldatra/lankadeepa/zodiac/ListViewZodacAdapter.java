/*
 * Supplies the rows of the zodiac list: each row is inflated from the zodiac_item layout, shows a
 * shortened plain-text form of one item's post content in the app's content font, and gets an
 * image picked only by its position. The list passed in is held by reference, so the count and
 * items follow its current contents; Zodiac fills it with twelve entries in the fixed order the
 * image switch relies on.
 */
package com.jaldatra.lankadeepa.zodiac;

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

public class ListViewZodacAdapter extends BaseAdapter {

	public Activity context;
	public LayoutInflater inflater;
	AQuery aq;
	boolean memCache = false;
	boolean fileCache = true;
	/**
	 * Every entry must be a ZodiacItem, since getView casts without checking.
	 */
	ArrayList<Object> itemList;

	public ListViewZodacAdapter(Activity context, ArrayList<Object> itemList) {
		super();
		this.context = context;
		this.itemList = itemList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aq = new AQuery(context);

	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int i) {
		return itemList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so rows are looked up by position, as Zodiac does through
		// getItem.
		return 0;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView;
		ZodiacItem zItem = (ZodiacItem) itemList.get(position);

		// create a new view

		ViewHolder holder = new ViewHolder();
		// A fresh row is inflated on each call, with its holder stored as the tag.
		rowView = inflater.inflate(R.layout.zodiac_item, null);
		holder.img_zodiac_image = (ImageView) rowView
				.findViewById(R.id.img_zodiac_image);
		holder.txt_zodiac_text = (TextView) rowView
				.findViewById(R.id.txt_zodiac_text);
		holder.txt_zodiac_text.setTypeface(App_Data.content_font);
		rowView.setTag(holder);

		// Content longer than 60 characters is cut before HTML parsing, so markup counts toward
		// the limit: a 100-character post keeps its first 60 characters plus "...", then tags are
		// stripped and NZAReplace is applied.
		if (zItem.getPost_content().length() > 60) {
			holder.txt_zodiac_text.setText(NZAReplace.replace(
					Html.fromHtml(
							zItem.getPost_content().substring(0, 60) + "...")
							.toString()));
		} else {
			holder.txt_zodiac_text.setText(NZAReplace.replace(
					Html.fromHtml(zItem.getPost_content()).toString()));
		}

		// The image follows the row position, not the item title, matching the twelve-slot order
		// built in Zodiac's LoadZodiac; any position past 11 reuses the first image.
		switch (position) {
		case 0:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_mesha);

			break;
		case 1:
			holder.img_zodiac_image
					.setImageResource(R.drawable.zodiac_wrushabha);

			break;
		case 2:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_mithuna);

			break;
		case 3:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_kataka);

			break;
		case 4:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_singha);

			break;
		case 5:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_kanya);

			break;
		case 6:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_thula);

			break;
		case 7:
			holder.img_zodiac_image
					.setImageResource(R.drawable.zodiac_wrushchika);

			break;
		case 8:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_dhanu);

			break;
		case 9:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_makara);

			break;
		case 10:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_kumbha);

			break;
		case 11:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_meena);

			break;
		default:
			holder.img_zodiac_image.setImageResource(R.drawable.zodiac_mesha);

			break;
		}

		return rowView;
	}

	public static class ViewHolder {
		ImageView img_zodiac_image;
		TextView txt_zodiac_text;
	}
}
