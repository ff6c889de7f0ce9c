/*
 * Carries three boolean flags to whoever receives the event: whether to view a route plan, and
 * whether the Gaode and Baidu map navigation options should be shown. It only stores and returns
 * them, and every flag starts false until its setter is called.
 */
package com.torretra.dorlalix.ui.near.event;

/**
 * 查看地图路线导航是否可用
 * 
 */
public class MapNavigationEvent {
	/**
	 * 是否查看路线规划
	 */
	private boolean isViewRoutePlan;

	/**
	 * 查看地图路线导航是否可用
	 */
	private boolean isShowGaodeMapNav;

	/**
	 * 查看地图路线导航是否可用
	 */
	private boolean isShowBaiduMapNav;

	/**
	 * 是否查看路线规划
	 */
	public boolean isViewRoutePlan() {
		return isViewRoutePlan;
	}

	public void setViewRoutePlan(boolean isViewRoutePlan) {
		this.isViewRoutePlan = isViewRoutePlan;
	}

	/**
	 * 查看地图路线导航是否可用
	 */
	public boolean isShowGaodeMapNav() {
		return isShowGaodeMapNav;
	}

	public void setShowGaodeMapNav(boolean isShowGaodeMapNav) {
		this.isShowGaodeMapNav = isShowGaodeMapNav;
	}

	/**
	 * 查看地图路线导航是否可用
	 */
	public boolean isShowBaiduMapNav() {
		return isShowBaiduMapNav;
	}

	public void setShowBaiduMapNav(boolean isShowBaiduMapNav) {
		this.isShowBaiduMapNav = isShowBaiduMapNav;
	}

}
