/*
 * Part of the stand-in for the Baidu location SDK (a device): the position the stand-in "device"
 * is at, read from system properties each time it is asked, so a run can move it.
 *   dorlalix.latitude / dorlalix.longitude  degrees (default: Guangzhou, 23.1291 / 113.2644)
 *   dorlalix.address                        the formatted address (default: one in Guangzhou)
 * The stand-in geocoder answers with the same address.
 */
package com.baidu.location;

public final class StandInPosition {

	public static final double DEFAULT_LATITUDE = 23.1291;
	public static final double DEFAULT_LONGITUDE = 113.2644;
	public static final String DEFAULT_ADDRESS = "广东省广州市越秀区府前路1号";

	private StandInPosition() {
	}

	public static double latitude() {
		return readDouble("dorlalix.latitude", DEFAULT_LATITUDE);
	}

	public static double longitude() {
		return readDouble("dorlalix.longitude", DEFAULT_LONGITUDE);
	}

	public static String address() {
		String address = System.getProperty("dorlalix.address");
		return address == null || address.trim().length() == 0 ? DEFAULT_ADDRESS : address;
	}

	private static double readDouble(String key, double fallback) {
		String value = System.getProperty(key);
		if (value == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			// A setting that is not a number leaves the default in place.
			return fallback;
		}
	}
}
