/*
 * Plain holder for one goods item of a shop: its id and small default image as strings and its
 * price as a double.
 */
package com.torretra.dorlalix.ui.businessshop;

/**
 * One goods item of a friend's shop.
 */
public class BusinessGridObj {
	private String goods_id;
	private String default_image_small;
	/**
	 * A price that is never set reads as 0.0, not null.
	 */
	private double price;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getDefault_image_small() {
		return default_image_small;
	}

	public void setDefault_image_small(String default_image_small) {
		this.default_image_small = default_image_small;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
