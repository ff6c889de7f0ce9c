/*
 * Holds three separately set parts of one reply: a wrapper around an auth string, a wrapper around
 * a people_num string, and a list of tag names. Each wrapper is its own small nested class, so
 * readers must null-check both the wrapper and the string inside it.
 */
package com.torretra.dorlalix.ui.bean;

import java.util.List;

/**
 * Reply data of m=chatroom&a=create_rooms_check: whether the user may create rooms, the
 * maximum member count and the room tags.
 */
public class CreatRoomDto {
	private Auth auth;
	private Num num;
	/**
	 * Null until setTags is called; unlike RoomsListData, no empty list is created up front.
	 */
	private List<Tags> tags;

	public Auth getAuth() {
		return auth;
	}

	public void setAuth(Auth auth) {
		this.auth = auth;
	}

	public Num getNum() {
		return num;
	}

	public void setNum(Num num) {
		this.num = num;
	}

	public List<Tags> getTags() {
		return tags;
	}

	public void setTags(List<Tags> tags) {
		this.tags = tags;
	}

	public static class Auth {
		private String auth;

		public String getAuth() {
			return auth;
		}

		public void setAuth(String auth) {
			this.auth = auth;
		}
	}

	public static class Num {
		/**
		 * Kept as text, so parse it before comparing it with a count.
		 */
		private String people_num;

		public String getPeople_num() {
			return people_num;
		}

		public void setPeople_num(String people_num) {
			this.people_num = people_num;
		}
	}

	public static class Tags {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
