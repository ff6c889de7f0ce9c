package com.torretra.dorlalix.ui.bean;

import java.util.List;

/**
 * Generic table query sent as form_json to m=handle&a=index. Subclasses set table and condition;
 * each condition entry is a {column-with-operator, value} pair.
 */
public class BaseFilterDto {
	protected String table;
	protected String fields = "*";
	protected List<String[]> condition;
	protected String limit = "9999";
	protected String offset = "0";

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public List<String[]> getCondition() {
		return condition;
	}

	public void setCondition(List<String[]> condition) {
		this.condition = condition;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
