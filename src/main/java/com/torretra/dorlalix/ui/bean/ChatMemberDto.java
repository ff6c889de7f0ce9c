/*
 * Three string fields with plain getters and setters; the same shape serves room members and
 * blacklisted users, so nothing here tells them apart.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * A chat room member or blacklisted user.
 */
public class ChatMemberDto {
	private String store_id;
	private String store_name;
	private String store_logo;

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
}
