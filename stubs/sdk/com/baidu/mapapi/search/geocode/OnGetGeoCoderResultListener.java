/*
 * Stand-in for the Baidu geocoder's result listener (a plain stand-in, no search service here).
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	/** 地址 -> 经纬度 */
	void onGetGeoCodeResult(GeoCodeResult result);

	/** 经纬度 -> 地址 */
	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
