package com.jaldatra.lankadeepa.images;

/**
 * One gallery grid cell, holding a single image URL from the "####" list.
 */
public class ImageGalleryItem
{
	/** Image section variables */
	String img_url;

	
	/** Setters and getters objects of image section */
	
	
	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
