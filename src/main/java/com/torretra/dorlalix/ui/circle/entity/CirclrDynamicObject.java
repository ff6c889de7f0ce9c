/*
 * Holds one feed entry: the posting store's id, name, logo, region, last login and position, plus
 * the entry's type and time, all as strings, with the list of dynamics attached. list_dynamic
 * stays null until a caller sets it.
 */
package com.torretra.dorlalix.ui.circle.entity;

import java.util.List;

/**
 * One item of a dynamic feed with the store that posted it. list_dynamic is filled by the client
 * from the item's "dynamic" member.
 */
public class CirclrDynamicObject {
	private String store_id;
	private String store_name;
	private String store_logo;
	private String region_name;
	private String last_login;
	/**
	 * latitude and longitude are text, so callers must parse them before using them as numbers.
	 */
	private String latitude;
	private String longitude;
	/**
	 * type and add_time are kept as the server's strings; nothing here parses or checks them.
	 */
	private String type;
	private String add_time;
	/**
	 * getList_dynamic returns the stored list itself, so edits made through it change this entry.
	 */
	private List<DynamicObject> list_dynamic;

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

	public String getLast_login() {
		return last_login;
	}

	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public List<DynamicObject> getList_dynamic() {
		return list_dynamic;
	}

	public void setList_dynamic(List<DynamicObject> list_dynamic) {
		this.list_dynamic = list_dynamic;
	}
}
