/*
 * Holds the store, type, keyword and paging window of a goods query as plain mutable fields, each
 * with one getter and setter and no checks or defaults beyond Java's own.
 */
package com.torretra.dorlalix.ui.near.bean.filter;

/**
 * Parameters of m=goods&a=all_store_goods and latest_goods.
 */
public class AllStoreGoodsFilterDto {
	private String store_id;
	private String type;
	private String keyword;
	/**
	 * Both are ints, so an unset limit or offset reads 0, never null.
	 */
	private int limit;
	private int offset;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
