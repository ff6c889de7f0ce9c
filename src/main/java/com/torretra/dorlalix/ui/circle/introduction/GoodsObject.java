package com.torretra.dorlalix.ui.circle.introduction;

/**
 * One goods item of a store introduction.
 */
public class GoodsObject {
	private String default_image;

	public String getDefault_image() {
		return default_image;
	}

	public void setDefault_image(String default_image) {
		this.default_image = default_image;
	}
}
