/*
 * Holds three discount rate strings, vip1 to vip3, with getters and setters. They stay text, so
 * parsing and range checks are left to the caller.
 */
package com.sky.extra.bean;

/**
 * The store's VIP discount rates (m=store&a=getVipDis), e.g. "0.85".
 */
public class VipDis {
	private String vip1;
	private String vip2;
	private String vip3;

	public String getVip1() {
		return vip1;
	}

	public void setVip1(String vip1) {
		this.vip1 = vip1;
	}

	public String getVip2() {
		return vip2;
	}

	public void setVip2(String vip2) {
		this.vip2 = vip2;
	}

	public String getVip3() {
		return vip3;
	}

	public void setVip3(String vip3) {
		this.vip3 = vip3;
	}
}
