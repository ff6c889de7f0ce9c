/*
 * Stand-in for the Baidu location SDK's client options (a device: see LocationClient). The values
 * are kept; only addrType changes what the stand-in reports.
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType = "gcj02";
	private int scanSpan;
	private String addrType = "";

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** 坐标类型, e.g. "bd09ll"; the stand-in's setting is taken to be in whatever type is asked. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 定位间隔 (ms) */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** "all" 返回地址信息 */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	boolean wantsAddress() {
		return "all".equals(addrType);
	}
}
