/*
 * Stand-in for the Baidu geocoder's address-to-position answer (a plain stand-in). The app never
 * asks for one, so the stand-in geocoder makes none; listeners only need the type.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private String address;
	private LatLng location;

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
