/*
 * One identity record for goods: an id plus identity class, unit, code and site strings, with
 * plain accessors and no validation; every value stays null until its setter runs.
 */
package com.torretra.dorlalix.ui.bean;

public class GoodsIdentityDto {
	private String id;
	private String identity_class;
	private String identity_unit;
	private String identity_code;//验证码
	private String identity_site;//查询地址
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIdentity_class() {
		return identity_class;
	}
	public void setIdentity_class(String identity_class) {
		this.identity_class = identity_class;
	}
	public String getIdentity_unit() {
		return identity_unit;
	}
	public void setIdentity_unit(String identity_unit) {
		this.identity_unit = identity_unit;
	}
	public String getIdentity_code() {
		return identity_code;
	}
	public void setIdentity_code(String identity_code) {
		this.identity_code = identity_code;
	}
	public String getIdentity_site() {
		return identity_site;
	}
	public void setIdentity_site(String identity_site) {
		this.identity_site = identity_site;
	}
	
	

}
