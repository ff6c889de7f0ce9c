package com.sky.extra.bean;

/**
 * The user's VIP class and discount in a store (m=store&a=getUserVipDisInfo).
 */
public class VipLV {
	private String vip;
	private String dis;

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}
}
