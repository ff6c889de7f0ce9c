/*
 * Gathers everything one share needs: where the text goes, whether a store or a goods item is
 * shared, the ids and names of both, a price, an image path, a title and a link. Fields for the
 * kind that was not chosen can stay null or zero.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * What to share to WeChat (see ShareWeiXinUtils). nearType 1 is a store, 0 a goods item; flag picks
 * where the text goes.
 */
public class WeiXinObject {
	/**
	 * A primitive int, so it is 0 when never set, and nearType likewise.
	 */
	private int flag;
	private int nearType;
	/**
	 * userId uses camelCase while store_id and goods_id use underscores; each getter follows its
	 * own field's form.
	 */
	private String userId;
	private String store_id;
	private String store_name;
	private String goods_id;
	private String goods_name;
	/**
	 * A double, unlike the text fields elsewhere; for example, 19.9 prints as 19.9, not 19.90, so
	 * format it before display.
	 */
	private double goods_price;
	private String imagePath;
	private String title;
	private String url;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getNearType() {
		return nearType;
	}

	public void setNearType(int nearType) {
		this.nearType = nearType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
