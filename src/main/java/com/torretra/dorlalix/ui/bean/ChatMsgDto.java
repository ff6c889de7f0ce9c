/*
 * Ten string fields, each with a plain getter and setter and no checks or defaults, so any field
 * that is never set reads null.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * One chat room request message (m=chatroom&a=manager_auth_message, action list).
 */
public class ChatMsgDto {
	/**
	 * The four id fields are text, so compare them with equals rather than as numbers.
	 */
	private String am_id;
	private String admin_id;
	private String user_id;
	private String chat_room_id;
	private String msg;
	private String name;
	/**
	 * status is kept as raw text; no values are defined or checked here.
	 */
	private String status;
	private String t_class;
	/**
	 * store_logo and store_name have the same shape as in ChatMemberDto and ChatRoomMessageDto,
	 * and all three classes keep them as strings.
	 */
	private String store_logo;
	private String store_name;

	public String getAm_id() {
		return am_id;
	}

	public void setAm_id(String am_id) {
		this.am_id = am_id;
	}

	public String getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getChat_room_id() {
		return chat_room_id;
	}

	public void setChat_room_id(String chat_room_id) {
		this.chat_room_id = chat_room_id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getT_class() {
		return t_class;
	}

	public void setT_class(String t_class) {
		this.t_class = t_class;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
}
