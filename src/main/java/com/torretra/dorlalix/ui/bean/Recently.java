/*
 * Wraps a list of recent chat partners. Each entry gives the partner's id, store name, logo,
 * portrait, last message text and time, unread count and position. The outer class holds only the
 * list, so until setData is called, data is null rather than empty.
 */
package com.torretra.dorlalix.ui.bean;

import java.util.List;

/**
 * Reply of m=chat&a=recently_chat (Gson).
 */
public class Recently {
	private List<RecentlyInfo> data;

	public List<RecentlyInfo> getData() {
		return data;
	}

	public void setData(List<RecentlyInfo> data) {
		this.data = data;
	}

	/**
	 * Static, so entries can be built without a Recently instance.
	 */
	public static class RecentlyInfo {
		/**
		 * Public fields with getters and setters, so both paths reach the same value with no
		 * checks.
		 */
		public String user_id;
		public String store_name;
		public String store_logo;
		public String portrait;
		public String last_content;
		public String last_chat;
		/**
		 * Unread count as text; parse it before use, for example "3" to 3, and decide how to treat
		 * null.
		 */
		public String new_count;
		public String latitude;
		public String longitude;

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

		public String getPortrait() {
			return portrait;
		}

		public void setPortrait(String portrait) {
			this.portrait = portrait;
		}

		public String getLast_content() {
			return last_content;
		}

		public void setLast_content(String last_content) {
			this.last_content = last_content;
		}

		public String getLast_chat() {
			return last_chat;
		}

		public void setLast_chat(String last_chat) {
			this.last_chat = last_chat;
		}

		public String getNew_count() {
			return new_count;
		}

		public void setNew_count(String new_count) {
			this.new_count = new_count;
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
}
