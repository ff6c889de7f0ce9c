/*
 * Wraps the message list in data, which stays null when never set.
 */
package com.torretra.dorlalix.ui.bean;

import java.util.List;

/**
 * Reply of m=chat&a=get_chat_history (Gson).
 */
public class ChatHistoryResult {
	private List<ChatMessage> data;

	public List<ChatMessage> getData() {
		return data;
	}

	public void setData(List<ChatMessage> data) {
		this.data = data;
	}
}
