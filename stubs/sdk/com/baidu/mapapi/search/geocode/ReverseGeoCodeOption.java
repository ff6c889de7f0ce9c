/*
 * Stand-in for the Baidu geocoder's reverse-geocode request (a plain stand-in): the position to
 * look up.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

	private LatLng location;

	/** 设置要查询的经纬度 */
	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}

	LatLng getLocation() {
		return location;
	}
}
