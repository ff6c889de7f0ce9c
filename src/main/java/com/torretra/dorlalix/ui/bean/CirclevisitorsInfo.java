/*
 * Nine string fields, each with a plain getter and setter and no checks, so every value keeps the
 * exact text it was given and unset ones read null.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * One visitor of my store (m=store&a=action_log_for_android).
 */
public class CirclevisitorsInfo {
	private String user_id;
	private String store_name;
	private String portrait;
	private String region_name;
	/**
	 * add_time and last_login are separate strings; nothing here parses them or checks which comes
	 * first.
	 */
	private String add_time;
	private String action_desc;
	private String last_login;
	/**
	 * latitude and longitude are text too, so any map or distance use must parse them and handle
	 * null or non-numeric values.
	 */
	private String latitude;
	private String longitude;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAction_desc() {
		return action_desc;
	}

	public void setAction_desc(String action_desc) {
		this.action_desc = action_desc;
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
}
