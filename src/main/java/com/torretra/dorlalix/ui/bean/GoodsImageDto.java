package com.torretra.dorlalix.ui.bean;

/**
 * One image of a goods item.
 */
public class GoodsImageDto {
	private String image_url_small;

	public String getImage_url_small() {
		return image_url_small;
	}

	public void setImage_url_small(String image_url_small) {
		this.image_url_small = image_url_small;
	}
}
