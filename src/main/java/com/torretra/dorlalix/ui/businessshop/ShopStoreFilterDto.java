package com.torretra.dorlalix.ui.businessshop;

import com.torretra.dorlalix.ui.near.bean.filter.NearGoodsFilterDto;

/**
 * Filter of my friends' shops sent as form_json (mapi circle/get_circle_shop): the goods
 * filter with a shop keyword.
 */
public class ShopStoreFilterDto extends NearGoodsFilterDto {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
