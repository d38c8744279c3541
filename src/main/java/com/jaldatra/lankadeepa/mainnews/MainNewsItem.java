/*
 * Carries one feed article from the code that parses a feed to the screens that list or open it.
 * It is a plain holder: its package-visible fields are set one by one, with no checks or defaults.
 */
package com.jaldatra.lankadeepa.mainnews;

import org.json.JSONArray;

/**
 * One news article of a feed, as the lists and Single show it; "none" marks a missing image.
 */
public class MainNewsItem
{
	/** MainNewsItem variables */
	String newsID;
	String title;
	String content;
	String description;
	String date;
	/**
	 * Videos stores the feed's simg and limg here, or the word "none" when the feed gives null or
	 * no value, so a missing image arrives as "none" rather than null.
	 */
	String s_img;
	String l_img;
	/**
	 * Can be null: Videos fills it with optJSONArray, which returns null when the entry has no
	 * "comments" array.
	 */
	JSONArray comments;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getS_img() {
		return s_img;
	}

	public void setS_img(String s_img) {
		this.s_img = s_img;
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
}
