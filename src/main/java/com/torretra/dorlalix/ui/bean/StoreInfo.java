/*
 * Pairs a reply status with one store detail record: names, logo and background images, owner,
 * region, address, description, signature, phone, a messaging id, email and two status strings.
 * Read status first, because data is null when no record was set, so check it before calling its
 * getters.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * Reply of m=store&a=login_store (Gson).
 */
public class StoreInfo {
	/**
	 * Status kept as text, so compare the exact string rather than a number.
	 */
	private String status;
	/**
	 * Null until set, and nothing links it to status.
	 */
	private StoreDetailInfo data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public StoreDetailInfo getData() {
		return data;
	}

	public void setData(StoreDetailInfo data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created and passed on without the outer reply, for example after
	 * taking it out with getData().
	 */
	public static class StoreDetailInfo {
		private String store_name;
		private String store_logo;
		private String store_background;
		/**
		 * A third image field beside logo and background; all three are stored separately and any
		 * of them may be null.
		 */
		private String store_msn_logo;
		private String owner_name;
		private String region_name;
		private String address;
		private String description;
		private String sign_name;
		private String tel;
		private String im_qq;
		private String email;
		/**
		 * identification and guarantee are plain strings, not booleans, and their values are not
		 * interpreted here.
		 */
		private String identification;
		private String guarantee;

		public String getStore_name() {
			return store_name;
		}

		public void setStore_name(String store_name) {
			this.store_name = store_name;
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

		public String getStore_msn_logo() {
			return store_msn_logo;
		}

		public void setStore_msn_logo(String store_msn_logo) {
			this.store_msn_logo = store_msn_logo;
		}

		public String getOwner_name() {
			return owner_name;
		}

		public void setOwner_name(String owner_name) {
			this.owner_name = owner_name;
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

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getSign_name() {
			return sign_name;
		}

		public void setSign_name(String sign_name) {
			this.sign_name = sign_name;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getIm_qq() {
			return im_qq;
		}

		public void setIm_qq(String im_qq) {
			this.im_qq = im_qq;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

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
	}
}
