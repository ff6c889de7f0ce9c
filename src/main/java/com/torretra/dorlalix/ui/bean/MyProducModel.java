/*
 * Holds an identity record made of string fields plus a list of nested image entries, each with
 * getters and setters and no other logic.
 */
package com.torretra.dorlalix.ui.bean;

import java.util.List;

public class MyProducModel {

	private String id;
	private String identity_class;
	private String identity_unit;
	private String identity_code;
	private String identity_site;
	/**
	 * The field and its element type share the name image. The list starts null, so check it
	 * before iterating. getImage returns the stored list itself, so edits made through it change
	 * this object.
	 */
	private List<image> image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdentity_class() {
		return identity_class;
	}

	public void setIdentity_class(String identity_class) {
		this.identity_class = identity_class;
	}

	public String getIdentity_unit() {
		return identity_unit;
	}

	public void setIdentity_unit(String identity_unit) {
		this.identity_unit = identity_unit;
	}

	public String getIdentity_code() {
		return identity_code;
	}

	public void setIdentity_code(String identity_code) {
		this.identity_code = identity_code;
	}

	public String getIdentity_site() {
		return identity_site;
	}

	public void setIdentity_site(String identity_site) {
		this.identity_site = identity_site;
	}

	public List<image> getImage() {
		return image;
	}

	public void setImage(List<image> image) {
		this.image = image;
	}

	/**
	 * Static nested type, so entries can be built without an outer MyProducModel; each entry pairs
	 * an id with an identity_image string.
	 */
	public static class image {

		private String id;
		private String identity_image;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIdentity_image() {
			return identity_image;
		}

		public void setIdentity_image(String identity_image) {
			this.identity_image = identity_image;
		}
	}
}
