/*
 * Holds one friend's shop: its store details as strings and its goods in two forms. goods carries
 * the raw JSON array text and goodsDtos the list parsed from it. Nothing here keeps the two in
 * step, so a caller that sets goods must also parse that text and set goodsDtos itself.
 */
package com.torretra.dorlalix.ui.businessshop;

import java.util.List;

/**
 * One friend's shop (mapi circle/get_circle_shop). goods holds the JSON array as text; goodsDtos
 * holds it once parsed by the client. Fields and setters are declared here, as BaseJsonService needs.
 */
public class BusinessShopObj {
	private String store_name;
	private String store_logo;
	private String region_name;
	/**
	 * latitude and longitude are kept as strings, so callers must parse them before any distance
	 * math; a null or non-numeric value makes that parse fail.
	 */
	private String latitude;
	private String longitude;
	private String identification;
	private String guarantee;
	private String last_login;
	private String goods;
	/**
	 * goodsDtos stays null until set, and getGoodsDtos returns the stored list itself, so changes
	 * made through it show in this object.
	 */
	private List<BusinessGridObj> goodsDtos;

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

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public List<BusinessGridObj> getGoodsDtos() {
		return goodsDtos;
	}

	public void setGoodsDtos(List<BusinessGridObj> goodsDtos) {
		this.goodsDtos = goodsDtos;
	}
}
