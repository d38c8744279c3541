/*
 * Plain holder for one zodiac reading's title, text and date, set and read through getters and
 * setters with no checks.
 */
package com.jaldatra.lankadeepa.zodiac;

/**
 * One zodiac sign's reading.
 */
public class ZodiacItem
{
	/** ZodiacItem variables */
	String title;
	String post_content;
	String date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
