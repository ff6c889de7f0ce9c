/*
 * Holds one collected store with the JSON field names as they arrive. It keeps the id, name, logo,
 * region, address, the identification and guarantee markers, the last login, and the coordinates,
 * each as a string behind a plain getter and setter. Nothing is converted or checked here, so a
 * member missing from the reply stays null.
 */
package com.torretra.dorlalix.ui.box.entity;

/**
 * One collected store (mapi store/search_collect_store).
 */
public class CollectStoreObject {
	private String store_id;
	private String store_name;
	private String store_logo;
	private String region_name;
	private String address;
	/**
	 * identification and guarantee are stored as raw text; nothing in this class interprets their
	 * values.
	 */
	private String identification;
	private String guarantee;
	private String last_login;
	/**
	 * Latitude and longitude are strings. Parse them before computing distance; Double.parseDouble
	 * throws on null or on non-numeric text.
	 */
	private String latitude;
	private String longitude;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
