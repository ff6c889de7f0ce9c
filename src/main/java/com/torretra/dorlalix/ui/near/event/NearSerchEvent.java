/*
 * Mutable bean holding a search keyword, an int type and two refresh flags; each field keeps its
 * Java default (null, 0 or false) until its setter runs.
 */
package com.torretra.dorlalix.ui.near.event;

/**
 * Search keyword chosen in NearSerchActivity, posted to the open goods list.
 */
public class NearSerchEvent {
	private String keyword;
	private int type;
	/**
	 * Both flags start false, so a receiver sees no refresh request unless the sender sets one.
	 */
	private boolean isRefreshSerch;
	private boolean isRefreshAllGoods;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isRefreshSerch() {
		return isRefreshSerch;
	}

	public void setRefreshSerch(boolean isRefreshSerch) {
		this.isRefreshSerch = isRefreshSerch;
	}

	public boolean isRefreshAllGoods() {
		return isRefreshAllGoods;
	}

	public void setRefreshAllGoods(boolean isRefreshAllGoods) {
		this.isRefreshAllGoods = isRefreshAllGoods;
	}
}
