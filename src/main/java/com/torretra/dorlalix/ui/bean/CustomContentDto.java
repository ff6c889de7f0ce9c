/*
 * Holds a pushed chat notice: recipient, sending store, raw content and time, plus action, flag
 * and a room id. Its only logic turns the tagged raw notice into display text in getNoti_content.
 */
package com.torretra.dorlalix.ui.bean;

public class CustomContentDto {
	private String to_id;
	private String content;
	private String send_time;
	private String store_logo;
	private String store_name;
	private String store_id;
	
	private String to_chat_room_id;

	private String action;
	private String noti_content;
	private String flag;

	public String getTo_chat_room_id() {
		return to_chat_room_id;
	}

	public void setTo_chat_room_id(String to_chat_room_id) {
		this.to_chat_room_id = to_chat_room_id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}


	/**
	 * noti_content must be non-null here, since Translant calls startsWith on it directly.
	 */
	public String getNoti_content() {
		return Translant(noti_content);
	}

	public void setNoti_content(String noti_content) {
		this.noti_content = noti_content;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	// 转换文字
	private String Translant(String content) {
		// Prefixes are tested in order: text tags keep their inner text, each media tag becomes a
		// fixed Chinese summary (for example <IMG> gives a note that an image was sent), and any
		// other string is returned unchanged.
		if (content.startsWith("<TEX>") || content.startsWith("<TXT>"))
			content = deleteChars(content);
		else if (content.startsWith("<EM>"))
			content = "发来了一个表情";
		else if (content.startsWith("<IMG>"))
			content = "发来了一张图片";
		else if (content.startsWith("<LOC>"))
			content = "发来了当前定位";
		else if (content.startsWith("<AUD>"))
			content = "发来了一段语音";
		else if (content.startsWith("<MOV>"))
			content = "发来了一段视频";
		else if(content.startsWith("<COL>"))
			content="分享了一个连接";
		return content;
	}

	private String deleteChars(String content) {
		// Example "<TXT>hello</TXT>": cutting at the last '<' leaves "<TXT>hello", and keeping
		// what follows the last '>' leaves "hello". With no closing tag the only '<' is at index
		// 0, so the result is empty.
		if (content.startsWith("<")) {
			int end = content.lastIndexOf("<");
			content = content.substring(0, end);
			int start = content.lastIndexOf(">");
			content = content.substring(start + 1);
		} else
			content = "";
		return content;
	}

}
