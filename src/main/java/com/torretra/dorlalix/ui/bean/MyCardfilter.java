/*
 * Collects the parameters of a money request in one object: user, paging, money class and amount,
 * and identity and bank card details. Every field is a String and unset ones stay null, so one
 * instance can carry just the fields a given request uses.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * Request filter of the m=money endpoints, sent as one JSON string in the field json.
 */
public class MyCardfilter {
	private String user_id;
	/**
	 * Paging values are text, so a reader must parse them; null or non-numeric text fails at that
	 * point, not here.
	 */
	private String limit;
	private String offset;
	private String money_class;
	private String money;
	private String real_name;
	private String id_num;
	private String bank;
	private String card_num;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getMoney_class() {
		return money_class;
	}

	public void setMoney_class(String money_class) {
		this.money_class = money_class;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getId_num() {
		return id_num;
	}

	public void setId_num(String id_num) {
		this.id_num = id_num;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}
}
