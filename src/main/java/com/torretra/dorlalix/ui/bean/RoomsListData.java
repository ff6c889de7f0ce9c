/*
 * Holds a list of chat room entries. Each entry carries the ids of the room and its owner, a name,
 * description, tags, an open flag, a member limit and count, a user group, a logo and a position,
 * all as text.
 */
package com.torretra.dorlalix.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply data of m=chatroom&a=get_rooms_list and get_admin_chat_rooms.
 */
public class RoomsListData {
	/**
	 * Starts as an empty ArrayList, so getRooms_Lists returns null only after
	 * setRooms_Lists(null); callers can add to it directly.
	 */
	private List<RoomsList> rooms_Lists = new ArrayList<RoomsList>();

	public List<RoomsList> getRooms_Lists() {
		return rooms_Lists;
	}

	public void setRooms_Lists(List<RoomsList> rooms_Lists) {
		this.rooms_Lists = rooms_Lists;
	}

	public static class RoomsList {
		private String chat_room_id;
		private String owner_id;
		private String name;
		private String description;
		/**
		 * Tags come as a single string here, unlike the list of Tags in CreatRoomDto, so any
		 * splitting is up to the reader.
		 */
		private String tags;
		/**
		 * Open flag kept as text, not boolean, so compare it against the exact string the reply
		 * uses.
		 */
		private String is_open;
		/**
		 * max_num and people_num are both text; for example, "50" and "48" must be parsed before
		 * 48 < 50 shows the room has space. Nothing here keeps people_num at or below max_num.
		 */
		private String max_num;
		private String people_num;
		private String users_group;
		private String store_logo;
		private String latitude;
		private String longitude;

		public String getChat_room_id() {
			return chat_room_id;
		}

		public void setChat_room_id(String chat_room_id) {
			this.chat_room_id = chat_room_id;
		}

		public String getOwner_id() {
			return owner_id;
		}

		public void setOwner_id(String owner_id) {
			this.owner_id = owner_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getTags() {
			return tags;
		}

		public void setTags(String tags) {
			this.tags = tags;
		}

		public String getIs_open() {
			return is_open;
		}

		public void setIs_open(String is_open) {
			this.is_open = is_open;
		}

		public String getMax_num() {
			return max_num;
		}

		public void setMax_num(String max_num) {
			this.max_num = max_num;
		}

		public String getPeople_num() {
			return people_num;
		}

		public void setPeople_num(String people_num) {
			this.people_num = people_num;
		}

		public String getUsers_group() {
			return users_group;
		}

		public void setUsers_group(String users_group) {
			this.users_group = users_group;
		}

		public String getStore_logo() {
			return store_logo;
		}

		public void setStore_logo(String store_logo) {
			this.store_logo = store_logo;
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
