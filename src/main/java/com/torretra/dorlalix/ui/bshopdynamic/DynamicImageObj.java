/*
 * Holds the four URLs of one dynamic image: full-size and small versions of both the image and its
 * thumbnail. Every value is a string behind a plain getter and setter. The class is Serializable,
 * so it can travel in an Intent or Bundle.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import java.io.Serializable;

/**
 * One image of a dynamic. Every field is declared here with its setter, as BaseJsonService needs.
 */
public class DynamicImageObj implements Serializable {
	/**
	 * Fixed at 1L, so serialized copies stay readable after compatible field changes; change it
	 * when the form becomes incompatible.
	 */
	private static final long serialVersionUID = 1L;

	private String image_url;
	private String image_url_small;
	private String thumbnail;
	private String thumbnail_small;

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getImage_url_small() {
		return image_url_small;
	}

	public void setImage_url_small(String image_url_small) {
		this.image_url_small = image_url_small;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail_small() {
		return thumbnail_small;
	}

	public void setThumbnail_small(String thumbnail_small) {
		this.thumbnail_small = thumbnail_small;
	}
}
