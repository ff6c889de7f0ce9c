package com.torretra.dorlalix.ui.circle.introduction;

import com.torretra.dorlalix.ui.circle.entity.DynamicImageObject;

import java.util.List;

/**
 * One album of a store introduction. images holds the JSON array as text; list_image holds it once
 * parsed by the client.
 */
public class AlbumsObject {
	private String images;
	private List<DynamicImageObject> list_image;

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public List<DynamicImageObject> getList_image() {
		return list_image;
	}

	public void setList_image(List<DynamicImageObject> list_image) {
		this.list_image = list_image;
	}
}
