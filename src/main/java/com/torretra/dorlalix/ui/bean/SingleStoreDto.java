/*
 * Holds one store's profile for display. This covers its name, region, address, coordinates,
 * images, rating, creation time, String counters, login, friend and collect status, level data,
 * view records and four NearGoodsDto goods lists. Each getter and setter touches exactly one field
 * without validation, and lists are kept by reference. friend_status and coll_status are meant to
 * be compared against the String constants declared here. The nested non-static LEVEL_DATA and
 * View_Data types describe the level block and viewer entries, and toString joins many fields for
 * logging.
 */
package com.torretra.dorlalix.ui.bean;

import java.util.List;

public class SingleStoreDto {
	
	private String store_name;   //店铺名称
	
	private String region_name;
	
	private String address;
	
	/**
	 * latitude and longitude are Strings, so any geometry needs parsing first; the distance field
	 * is also a String and is never computed in this class.
	 */
	private String latitude;
	
	private String longitude;
	
	private String store_logo;  // 店铺头像
	
	private String store_background;
	
	/**
	 * image_1, image_2 and image_3 are three fixed image slots rather than a list, and any of them
	 * may be null.
	 */
	private String image_1;
	
	private String image_2;
	
	private String image_3;
	
	private String praise_rate;  //店铺评分
	
	private String add_time;  //店铺创建时间
	
	private String description;   //店铺描述
	
	/**
	 * Counts such as total_goods, new_goods_week, new_goods_month, collect_count and friend_count
	 * are all Strings, so arithmetic requires Integer.parseInt or similar, and a null or
	 * non-numeric value would fail there.
	 */
	private String total_goods;  //商品数量

	public String getIdentification() {
		return identification;
		
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getGuarantee() {
		return guarantee;
	}

	public void setGuarantee(String guarantee) {
		this.guarantee = guarantee;
	}

	private String identification;
	
	private String guarantee;
	
	private String new_goods_week;
	
	private String new_goods_month;
	
	private String login_status;
	
	public String getLogin_status() {
		return login_status;
	}

	public void setLogin_status(String login_status) {
		this.login_status = login_status;
	}


	public List<NearGoodsDto> getTop_collect_goods() {
		return top_collect_goods;
	}

	public void setTop_collect_goods(List<NearGoodsDto> top_collect_goods) {
		this.top_collect_goods = top_collect_goods;
	}

	/**
	 * top_collect_goods, goods, recom_goods and hot all hold NearGoodsDto. They are set
	 * independently, and each is null until its setter runs.
	 */
	private List<NearGoodsDto> top_collect_goods;  
	
	private List<NearGoodsDto> goods;
	
	public List<NearGoodsDto> getGoods() {
		return goods;
	}

	public void setGoods(List<NearGoodsDto> goods) {
		this.goods = goods;
	}

	private String distance;

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getStore_background() {
		return store_background;
	}

	public void setStore_background(String store_background) {
		this.store_background = store_background;
	}

	public String getImage_1() {
		return image_1;
	}

	public void setImage_1(String image_1) {
		this.image_1 = image_1;
	}

	public String getImage_2() {
		return image_2;
	}

	public void setImage_2(String image_2) {
		this.image_2 = image_2;
	}

	public String getImage_3() {
		return image_3;
	}

	public void setImage_3(String image_3) {
		this.image_3 = image_3;
	}

	public String getPraise_rate() {
		return praise_rate;
	}

	public void setPraise_rate(String praise_rate) {
		this.praise_rate = praise_rate;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTotal_goods() {
		return total_goods;
	}

	public void setTotal_goods(String total_goods) {
		this.total_goods = total_goods;
	}

	public String getNew_goods_week() {
		return new_goods_week;
	}

	public void setNew_goods_week(String new_goods_week) {
		this.new_goods_week = new_goods_week;
	}

	public String getNew_goods_month() {
		return new_goods_month;
	}

	public void setNew_goods_month(String new_goods_month) {
		this.new_goods_month = new_goods_month;
	}
	
	private String collect_count;

	public String getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(String collect_count) {
		this.collect_count = collect_count;
	}
	
	private String friend_count;

	public String getFriend_count() {
		return friend_count;
	}

	public void setFriend_count(String friend_count) {
		this.friend_count = friend_count;
	}
	
	/**
	 * Expected to hold one of the FRIEND_STATUS values. Because they are Strings, the check must
	 * use equals, and a null status matches none of them.
	 */
	private String friend_status;
	
	/**
	 * Three states: "-1" for not a friend, "1" for already a friend, and "0" for
	 * FRIEND_STATUS_CHECK.
	 */
	public static final String FRIEND_STATUS_NO = "-1";	/* 不是好友 */
	public static final String FRIEND_STATUS_YES = "1";	/* 已是好友 */
	public static final String FRIEND_STATUS_CHECK = "0";
	
	/**
	 * Compared against COLL_STATUS_YES ("1") and COLL_STATUS_NO ("0"); any other text, including
	 * null, matches neither.
	 */
	private String coll_status;
	
	public static final String COLL_STATUS_YES = "1";	/*店铺已收藏*/
	public static final String COLL_STATUS_NO = "0";	/*店铺未收藏*/
	
	private List<NearGoodsDto> recom_goods;
	
	private List<NearGoodsDto> hot;
	
	public List<NearGoodsDto> getRecom_goods() {
		return recom_goods;
	}

	public void setRecom_goods(List<NearGoodsDto> recom_goods) {
		this.recom_goods = recom_goods;
	}

	public List<NearGoodsDto> getHot() {
		return hot;
	}

	public void setHot(List<NearGoodsDto> hot) {
		this.hot = hot;
	}

	public void setFriend_status(String friend_status) {
		this.friend_status = friend_status;
	}

	public String getFriend_status() {
		return friend_status;
	}

	public String getColl_status() {
		return coll_status;
	}

	public void setColl_status(String coll_status) {
		this.coll_status = coll_status;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	@Override
	public String toString() {
		// Null fields print as "null". level_data, view_data, last_login, d_goods_number,
		// top_collect_goods, dbn_user_count and saled_goods_count are not part of this string.
		return "SingleStoreDto [store_name=" + store_name + ", region_name="
				+ region_name + ", address=" + address + ", latitude="
				+ latitude + ", longitude=" + longitude + ", store_logo="
				+ store_logo + ", store_background=" + store_background
				+ ", image_1=" + image_1 + ", image_2=" + image_2
				+ ", image_3=" + image_3 + ", praise_rate=" + praise_rate
				+ ", add_time=" + add_time + ", description=" + description
				+ ", total_goods=" + total_goods + ", identification="
				+ identification + ", guarantee=" + guarantee
				+ ", new_goods_week=" + new_goods_week + ", new_goods_month="
				+ new_goods_month + ", login_status=" + login_status
				+ ", recom_goods=" + recom_goods + ", hot=" + hot
				+ ", collect_count=" + collect_count + ", friend_count="
				+ friend_count + ", friend_status=" + friend_status
				+ ", coll_status=" + coll_status + ", goods=" + goods
				+ ", distance=" + distance + "]";
	}
	
	
	
	/**
	 * Inner class holding level, imgs_format and rest_credit as Strings; creating one outside the
	 * store object needs an enclosing instance, as in store.new LEVEL_DATA().
	 */
	public class LEVEL_DATA{
		
		private String level;
		
		private String imgs_format;
		
		private String rest_credit;

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getImgs_format() {
			return imgs_format;
		}

		public void setImgs_format(String imgs_format) {
			this.imgs_format = imgs_format;
		}

		public String getRest_credit() {
			return rest_credit;
		}

		public void setRest_credit(String rest_credit) {
			this.rest_credit = rest_credit;
		}
	}
	
	/**
	 * level_data stays null until setLevel_data is called, so readers must check it before calling
	 * its getters.
	 */
	private LEVEL_DATA level_data;

	public String getLast_login() {
		return last_login;
	}

	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}

	public LEVEL_DATA getLevel_data() {
		return level_data;
	}

	public void setLevel_data(LEVEL_DATA level_data) {
		this.level_data = level_data;
	}

	private String last_login;
	
	public String getD_goods_number() {
		return d_goods_number;
	}

	public void setD_goods_number(String d_goods_number) {
		this.d_goods_number = d_goods_number;
	}

	private String d_goods_number;
	
	/**
	 * One viewer entry with store id, logo, add time, name and region, all Strings. As a
	 * non-static inner class it is bound to a SingleStoreDto instance.
	 */
	public class View_Data{
		
		private String store_id;
		private String store_logo;
		private String add_time;
		private String store_name;
		public String getRegion_name() {
			return region_name;
		}

		public void setRegion_name(String region_name) {
			this.region_name = region_name;
		}

		private String region_name;
		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getStore_name() {
			return store_name;
		}

		public void setStore_name(String store_name) {
			this.store_name = store_name;
		}

		public String getStore_id() {
			return store_id;
		}

		public void setStore_id(String store_id) {
			this.store_id = store_id;
		}

		public String getStore_logo() {
			return store_logo;
		}

		public void setStore_logo(String store_logo) {
			this.store_logo = store_logo;
		}
	}
	
	/**
	 * Entries are View_Data; the list is null until setView_data runs.
	 */
	private List<View_Data> view_data;

	public List<View_Data> getView_data() {
		return view_data;
	}

	public void setView_data(List<View_Data> view_data) {
		this.view_data = view_data;
	}
	/**
	 * Both counters are public, so they can be read or written directly as well as through the
	 * accessors below.
	 */
	public String dbn_user_count;
	public String saled_goods_count;

	public String getSaled_goods_count() {
		return saled_goods_count;
	}

	public void setSaled_goods_count(String saled_goods_count) {
		this.saled_goods_count = saled_goods_count;
	}

	public String getDbn_user_count() {
		return dbn_user_count;
	}

	/**
	 * Assigns its argument to dbn_user_count only; saled_goods_count is left unchanged and is set
	 * only through setSaled_goods_count or the public field.
	 */
	public void setDbn_user_count(String saled_goods_count) {
		this.dbn_user_count = saled_goods_count;
	}
}
