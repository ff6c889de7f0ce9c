/*
 * Records one visit: the visitor's store id, name, logo and region, plus two time values. All are
 * text and none is checked.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * One visitor of a store or goods item. store_id "0" is an anonymous visitor.
 */
public class StoreViewDto {
	/**
	 * Compare this as a string; "0" marks an anonymous visitor, so check it before using the other
	 * store fields.
	 */
	private String store_id;
	private String store_name;
	private String store_logo;
	private String region_name;
	/**
	 * Two separate time strings, and neither is derived from the other.
	 */
	private String view_time;
	private String add_time;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getView_time() {
		return view_time;
	}

	public void setView_time(String view_time) {
		this.view_time = view_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
