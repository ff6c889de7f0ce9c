/*
 * Stand-in for the Baidu geocoder's reverse-geocode answer (a plain stand-in): the address the
 * stand-in geocoder gives for the asked position.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final String address;

	ReverseGeoCodeResult(ERRORNO error, String address) {
		this.error = error;
		this.address = address;
	}

	/** 格式化地址，查询失败时为 null */
	public String getAddress() {
		return address;
	}
}
