/*
 * Holds one store member: user id, store name, logo and VIP class. Each is a string with a getter
 * and setter, and nothing is checked on set.
 */
package com.sky.extra.bean;

/**
 * One member of my store (m=store&a=getStoreMember).
 */
public class StoreMem {
	private String user_id;
	private String store_name;
	private String store_logo;
	/**
	 * Kept as the text that was given, not parsed into a number.
	 */
	private String vip_class;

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

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getVip_class() {
		return vip_class;
	}

	public void setVip_class(String vip_class) {
		this.vip_class = vip_class;
	}
}
