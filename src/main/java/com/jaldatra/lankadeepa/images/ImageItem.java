package com.jaldatra.lankadeepa.images;

/**
 * One gallery album: its title, date, first picture and every picture joined by "####".
 */
public class ImageItem
{
	/** ImageItem variables */
	String id;
	String title;
	String date;
	String img_url;
	String img_array;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImg_array() {
		return img_array;
	}

	public void setImg_array(String img_array) {
		this.img_array = img_array;
	}
}
