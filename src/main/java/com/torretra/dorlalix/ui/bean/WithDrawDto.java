/*
 * Holds one withdrawal entry: serial, amount, time, status and remark, all as unchecked text. Its
 * first fields match MyMoneyLogInfoDto, but it has no log class or order data.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * One withdrawal entry (m=money&a=getWithDrawLogInfo, getWithDrawFinishLogInfo).
 */
public class WithDrawDto {
	private String log_sn;
	/**
	 * Amount kept as text, so parse it before any sum.
	 */
	private String money;
	private String add_time;
	private String status;
	private String remark;

	public String getLog_sn() {
		return log_sn;
	}

	public void setLog_sn(String log_sn) {
		this.log_sn = log_sn;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
