/*
 * Holds one store's display fields as strings, namely id, logo, name, real name and brand picture,
 * and its level details in a Level_Data object that stays null until assigned.
 */
package com.torretra.dorlalix.ui.bean;

public class ExpertStoreDto {
	private String store_id;
	private String store_logo;
	private String store_name;
	private String real_name;
	private String brand_pic;
	/**
	 * Public and also exposed by getter and setter, so it can be set either way.
	 */
	public Level_Data level_data;
	
	
	public Level_Data getLevel_data() {
		return level_data;
	}

	public void setLevel_data(Level_Data level_data) {
		this.level_data = level_data;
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

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getBrand_pic() {
		return brand_pic;
	}

	public void setBrand_pic(String brand_pic) {
		this.brand_pic = brand_pic;
	}
	/**
	 * Inner, non-static class, so each instance needs an enclosing ExpertStoreDto and is created
	 * as outer.new Level_Data(); it keeps level, image format, credit and rest_credit as strings.
	 */
	public class Level_Data {
		private String level;
		private String imgs_format;
		private String rest_credit;
		private String credit;
		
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

		public String getCredit() {
			return credit;
		}

		public void setCredit(String credit) {
			this.credit = credit;
		}

	}
}
