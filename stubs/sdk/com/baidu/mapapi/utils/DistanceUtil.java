/*
 * Stand-in for the Baidu map SDK's DistanceUtil (a working replacement): the great-circle distance
 * between two points, by the haversine formula on a sphere of the Earth's mean radius.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

	/** Mean Earth radius in metres. */
	private static final double EARTH_RADIUS = 6371008.8;

	/**
	 * 两点间的距离，单位米
	 */
	public static double getDistance(LatLng p1, LatLng p2) {
		double lat1 = Math.toRadians(p1.latitude);
		double lat2 = Math.toRadians(p2.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(p2.longitude - p1.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// min() keeps rounding from pushing h past 1 for points at opposite ends of the Earth.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
