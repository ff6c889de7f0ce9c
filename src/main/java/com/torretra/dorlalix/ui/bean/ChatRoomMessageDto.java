/*
 * Six string fields with plain getters and setters and no logic; an unset field reads null.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * One chat room message. content_trans is filled by the client.
 */
public class ChatRoomMessageDto {
	private String from_id;
	private String content;
	/**
	 * content_trans starts null and is separate from content, so setting it leaves the original
	 * text in place.
	 */
	private String content_trans;
	/**
	 * send_time is a string, so any ordering or formatting of times happens outside this class.
	 */
	private String send_time;
	private String store_logo;
	private String store_name;

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_trans() {
		return content_trans;
	}

	public void setContent_trans(String content_trans) {
		this.content_trans = content_trans;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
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
