package com.torretra.dorlalix.ui.bean;

/**
 * A reply of only status and msg (Gson).
 */
public class RequestResult {
	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
