/*
 * Carries one store's settings as strings: the store id, the security_trade, seven_day and cod
 * values, and a msg text. It only stores and returns them, with no conversion or validation, so
 * each field is null until set.
 */
package com.torretra.dorlalix.ui.bean;

public class GetOrSetCodeDto {
	 private String store_id;
	 private String security_trade;
	 private String seven_day;
	 private String cod;
	 private String msg;
	 
	 
	 
	public String getSecurity_trade() {
		return security_trade;
	}
	public void setSecurity_trade(String security_trade) {
		this.security_trade = security_trade;
	}
	public String getSeven_day() {
		return seven_day;
	}
	public void setSeven_day(String seven_day) {
		this.seven_day = seven_day;
	}
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getCod() {
		return cod;
	}
	public void setCod(String cod) {
		this.cod = cod;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	 

}
