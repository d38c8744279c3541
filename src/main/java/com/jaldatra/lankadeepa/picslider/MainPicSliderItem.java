/*
 * Holds one slide of the home slider: the article's fields as strings, plus the picture itself as
 * a Bitmap beside them. Fields are package-visible and set one by one, with no checks.
 */
package com.jaldatra.lankadeepa.picslider;

import android.graphics.Bitmap;

import org.json.JSONArray;

/**
 * One slide of the home picture slider, with its downloaded picture.
 */
public class MainPicSliderItem
{
	/** MainPicSliderItem variables */
	String newsID;
	String title;
	String description;
	String date;
	String l_img;
	JSONArray comments;
	/**
	 * Stays null until something calls setSliderImg; the holder neither loads nor releases the
	 * picture.
	 */
	Bitmap sliderImg;

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getL_img() {
		return l_img;
	}

	public void setL_img(String l_img) {
		this.l_img = l_img;
	}

	public JSONArray getComments() {
		return comments;
	}

	public void setComments(JSONArray comments) {
		this.comments = comments;
	}

	public Bitmap getSliderImg() {
		return sliderImg;
	}

	public void setSliderImg(Bitmap sliderImg) {
		this.sliderImg = sliderImg;
	}
}
