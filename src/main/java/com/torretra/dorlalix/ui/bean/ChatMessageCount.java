package com.torretra.dorlalix.ui.bean;

/**
 * Reply of m=chat&a=message_count (Gson); total is the unread count.
 */
public class ChatMessageCount {
	private String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
