/*
 * Holds one collected goods item: its id, name, price, default image, collect count, identity
 * marker and store name. Every field except the price is a string, each behind a plain getter and
 * setter with no checks.
 */
package com.torretra.dorlalix.ui.box.entity;

/**
 * One collected goods item (mapi goods/search_collect_goods).
 */
public class CollectbabyObject {
	private String goods_id;
	private String goods_name;
	/**
	 * The only numeric field. A missing price stays 0.0, which cannot be told apart from a real
	 * zero.
	 */
	private double price;
	private String default_image;
	/**
	 * The collect count is kept as text; parse it before doing arithmetic, since it may be null.
	 */
	private String collects;
	private String has_identity;
	private String store_name;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getDefault_image() {
		return default_image;
	}

	public void setDefault_image(String default_image) {
		this.default_image = default_image;
	}

	public String getCollects() {
		return collects;
	}

	public void setCollects(String collects) {
		this.collects = collects;
	}

	public String getHas_identity() {
		return has_identity;
	}

	public void setHas_identity(String has_identity) {
		this.has_identity = has_identity;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
}
