package com.torretra.dorlalix.ui.bean;

import java.io.Serializable;

/**
 * A friend or stranger of m=chat&a=get_friend_list (Gson). header is the index letter set by the
 * client; friend is false for the "before" (stranger) list.
 */
public class FriendInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String user_id;
	public String user_name;
	public String store_name;
	public String portrait;
	public String header;
	public boolean friend = true;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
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

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}
}
