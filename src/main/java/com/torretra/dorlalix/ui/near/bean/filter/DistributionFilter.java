/*
 * Mutable holder of the filter's values: each setter stores its argument as given and each getter
 * returns it, with no validation, so any field never set stays null.
 */
package com.torretra.dorlalix.ui.near.bean.filter;

/**
 * Request filter of the m=distribution endpoints, sent as one JSON string in the field json.
 */
public class DistributionFilter {
	private String user_id;
	/**
	 * Paging values are Strings here, unlike the int paging of the other filters, so callers must
	 * turn their numbers into text themselves.
	 */
	private String limit;
	private String offset;
	private String d_id;
	private String ds_id;
	private String goods_id;
	private String store_id;
	/**
	 * A boxed Double, so an unset price stays null instead of reading as 0.0.
	 */
	private Double flu_price;
	/**
	 * Kept as a String rather than a boolean; whatever text the caller sets is held unchanged.
	 */
	private String if_show;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getD_id() {
		return d_id;
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public String getDs_id() {
		return ds_id;
	}

	public void setDs_id(String ds_id) {
		this.ds_id = ds_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public Double getFlu_price() {
		return flu_price;
	}

	public void setFlu_price(Double flu_price) {
		this.flu_price = flu_price;
	}

	public String getIf_show() {
		return if_show;
	}

	public void setIf_show(String if_show) {
		this.if_show = if_show;
	}
}
