/*
 * Pairs an id, a code and a display name with a changeable selection flag, so one list of these
 * can both describe entries and record which ones the user picked.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * One selectable entry of a goods filter list (category or property value).
 */
public class FilterPairDataDto {
	private String id;
	private String code;
	private String name;
	/**
	 * Defaults to false, and only setSelect changes it.
	 */
	private boolean select;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
