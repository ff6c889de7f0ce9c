/*
 * Holds one brand entry as plain strings for store id, name, logo, picture and order, plus the jia
 * flag, with plain accessors and no checks.
 */
package com.torretra.dorlalix.ui.bean;

public class BrandZoneDto {
	private String store_id;
	private String brand_name;
	private String store_logo;
	private String brand_pic;
	private String brand_order;
	//是否加号  0 没有   1 有
	private int jia;
	
	
	public int getJia() {
		return jia;
	}
	public void setJia(int jia) {
		this.jia = jia;
	}
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getStore_logo() {
		return store_logo;
	}
	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}
	public String getBrand_pic() {
		return brand_pic;
	}
	public void setBrand_pic(String brand_pic) {
		this.brand_pic = brand_pic;
	}
	public String getBrand_order() {
		return brand_order;
	}
	public void setBrand_order(String brand_order) {
		this.brand_order = brand_order;
	}
	
	/**
	 * Prints the five string fields only; jia is left out, so two entries that differ only in that
	 * flag print the same.
	 */
	@Override
	public String toString() {
		return "BrandZoneDto [store_id=" + store_id + ", brand_name="
				+ brand_name + ", store_logo=" + store_logo + ", brand_pic="
				+ brand_pic + ", brand_order=" + brand_order + "]";
	}

}
