/*
 * Plain holder for the store that heads a feed: its name, logo, background image, region,
 * identification and guarantee values, last login and position. All are kept as the strings set
 * into them and stay null until set.
 */
package com.torretra.dorlalix.ui.circle.entity;

/**
 * The store that heads a dynamic feed (top-level "store" of the reply).
 */
public class StoreObject {
	private String store_name;
	private String store_logo;
	private String store_background;
	private String region_name;
	/**
	 * identification and guarantee are raw strings that nothing here interprets, so any meaning as
	 * flags is decided by the code that reads them.
	 */
	private String identification;
	private String guarantee;
	private String last_login;
	/**
	 * The coordinates stay text; a caller must parse them, and a null or non-numeric value fails
	 * that parse.
	 */
	private String latitude;
	private String longitude;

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

	public String getStore_background() {
		return store_background;
	}

	public void setStore_background(String store_background) {
		this.store_background = store_background;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getGuarantee() {
		return guarantee;
	}

	public void setGuarantee(String guarantee) {
		this.guarantee = guarantee;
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
