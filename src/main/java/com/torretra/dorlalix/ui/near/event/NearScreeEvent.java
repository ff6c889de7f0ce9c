/*
 * Carries a filter change to its receivers: two flags saying whether the store list and the goods
 * list must reload, plus an int sort type. It is Serializable, so it can also travel as a Bundle
 * or Intent extra.
 */
package com.torretra.dorlalix.ui.near.event;

import java.io.Serializable;

/**
 * 筛选EVENT
 * 
 */
public class NearScreeEvent implements Serializable {

	/**
	 * 店铺列表是否需要重新刷新
	 */
	private boolean isRefreshStore;
	/**
	 * 商品列表是否需要重新刷新
	 */
	private boolean isRefreshGodds;
	
	
	/**
	 * 排序方式
	 */
	private int sortType;

	/**
	 * 店铺列表是否需要重新刷新
	 */
	public boolean isRefreshStore() {
		return isRefreshStore;
	}

	public void setRefreshStore(boolean isRefreshStore) {
		this.isRefreshStore = isRefreshStore;
	}
	
	/**
	 * 商品列表是否需要重新刷新
	 */
	public boolean isRefreshGodds() {
		return isRefreshGodds;
	}

	public void setRefreshGodds(boolean isRefreshGodds) {
		this.isRefreshGodds = isRefreshGodds;
	}

	public int getSortType() {
		return sortType;
	}

	/**
	 * Any int is accepted; the meaning of each value is left to the code that reads it.
	 */
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	

}
