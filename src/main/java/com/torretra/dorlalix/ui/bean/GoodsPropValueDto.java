/*
 * Carries one row whose columns arrive as text: a property id and name, a value id and its text,
 * plus type, status and sort order. Fields that a row does not supply stay null.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * One ecm_goods_prop or ecm_goods_prop_value row from the generic table query.
 */
public class GoodsPropValueDto {
	private String pid;
	private String name;
	private String vid;
	private String prop_value;
	private String type;
	private String status;
	/**
	 * Text, so a plain string sort puts "10" before "9"; parse it first to get numeric order.
	 */
	private String sort_order;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getProp_value() {
		return prop_value;
	}

	public void setProp_value(String prop_value) {
		this.prop_value = prop_value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}
}
