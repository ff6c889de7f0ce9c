/*
 * A plain holder for the four card fields as strings, set and read through getters and setters
 * with no checks.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * The bound bank card (m=money&a=getMyCardInfo).
 */
public class BankCardDto {
	private String bank;
	/**
	 * card_num and id_num are strings, so leading zeros and any separators are kept as given.
	 */
	private String card_num;
	private String id_num;
	private String real_name;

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

	public String getId_num() {
		return id_num;
	}

	public void setId_num(String id_num) {
		this.id_num = id_num;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
}
