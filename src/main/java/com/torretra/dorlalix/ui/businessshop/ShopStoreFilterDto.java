package com.torretra.dorlalix.ui.businessshop;

import com.torretra.dorlalix.ui.near.bean.filter.PriceFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.TypeFilterDto;

/**
 * Filter of my friends' shops sent as form_json (mapi circle/get_circle_shop).
 */
public class ShopStoreFilterDto {
	private String[] cat_filter;
	private String[] place_filter;
	private PriceFilterDto price_filter;
	private String[] pro_filter;
	private TypeFilterDto type_filter;
	private int sort_order;
	private String latitude;
	private String longitude;
	private int offset;
	private int limit;
	private String keyword;
	private String user_id;

	public String[] getCat_filter() {
		return cat_filter;
	}

	public void setCat_filter(String[] cat_filter) {
		this.cat_filter = cat_filter;
	}

	public String[] getPlace_filter() {
		return place_filter;
	}

	public void setPlace_filter(String[] place_filter) {
		this.place_filter = place_filter;
	}

	public PriceFilterDto getPrice_filter() {
		return price_filter;
	}

	public void setPrice_filter(PriceFilterDto price_filter) {
		this.price_filter = price_filter;
	}

	public String[] getPro_filter() {
		return pro_filter;
	}

	public void setPro_filter(String[] pro_filter) {
		this.pro_filter = pro_filter;
	}

	public TypeFilterDto getType_filter() {
		return type_filter;
	}

	public void setType_filter(TypeFilterDto type_filter) {
		this.type_filter = type_filter;
	}

	public int getSort_order() {
		return sort_order;
	}

	public void setSort_order(int sort_order) {
		this.sort_order = sort_order;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
