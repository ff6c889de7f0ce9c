/*
 * Plain holder for one like: the liking user's id and store name, both strings left null until
 * set.
 */
package com.torretra.dorlalix.ui.circle.entity;

/**
 * One like of a dynamic.
 */
public class LikesObject {
	private String user_id;
	private String store_name;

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
}
