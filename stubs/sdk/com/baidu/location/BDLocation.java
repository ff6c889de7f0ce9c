/*
 * Stand-in for the Baidu location SDK's fix (a device: see LocationClient): a position and, when
 * the option asked for addresses, its formatted address.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 详细地址，未设置 addrType "all" 时为 null */
	public String getAddrStr() {
		return addrStr;
	}
}
