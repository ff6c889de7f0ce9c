package com.torretra.dorlalix.ui.bean;

/**
 * Reply of m=circle&a=friend_dynamic_recently_count (Gson); data is the count.
 */
public class CircleChatInfo {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
