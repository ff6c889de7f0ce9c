/*
 * Stand-in for the Baidu location SDK's listener (a device: see LocationClient).
 */
package com.baidu.location;

public interface BDLocationListener {

	/** 定位结果 */
	void onReceiveLocation(BDLocation location);

	/** POI 结果; the stand-in has no POI search and never calls it. */
	void onReceivePoi(BDLocation poiLocation);
}
