/*
 * Holds one commission summary as six text values: a user name, a total, three price amounts and a
 * status string. No field is derived from another, and each getter returns exactly what its setter
 * received.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * Promotion commission summary (m=money&a=getMyDbnStat).
 */
public class ProComDto {
	private String user_name;
	/**
	 * Nothing checks that total equals the sum of the three price fields; compute that sum
	 * yourself if you need it.
	 */
	private String total;
	private String token_price;
	private String untoken_price;
	private String wait_price;
	private String iden_status;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getToken_price() {
		return token_price;
	}

	public void setToken_price(String token_price) {
		this.token_price = token_price;
	}

	public String getUntoken_price() {
		return untoken_price;
	}

	public void setUntoken_price(String untoken_price) {
		this.untoken_price = untoken_price;
	}

	public String getWait_price() {
		return wait_price;
	}

	public void setWait_price(String wait_price) {
		this.wait_price = wait_price;
	}

	public String getIden_status() {
		return iden_status;
	}

	public void setIden_status(String iden_status) {
		this.iden_status = iden_status;
	}
}
