/*
 * Holds one store's introduction as plain string properties plus two typed lists of GoodsObject
 * and AlbumsObject, each reached through a getter and setter pair. No accessor validates, converts
 * or copies anything: setters store the given reference as it is, null included, and getters hand
 * back that same reference.
 */
package com.torretra.dorlalix.ui.circle.introduction;

import java.util.ArrayList;
import java.util.List;

public class IntroductionObject {
	
	private String address;
	/**
	 * Latitude and longitude are kept as text, so any numeric parsing or range check is left to
	 * whoever reads them.
	 */
	private String latitude; 
	private String longitude; 
	private String store_logo;
	/**
	 * The praise rate is also text, so neither a format nor a range is enforced here.
	 */
	private String praise_rate;
	private String box_number;
	private String sign_name;
	/**
	 * add_time and last_login are kept as strings, so no date parsing happens in this class.
	 */
	private String add_time;
	private String identification;
	private String guarantee;
	private String last_login;
	private String idenDesc;
	private String description;
	private String tel;
	private String im_qq;
	private String email;
	private String region_name;
	private String store_name;
	/**
	 * goods and albums are raw strings kept beside the typed lists below, and nothing in this
	 * class keeps the two forms in step with each other.
	 */
	private String goods;
	private String albums;
	private String store_msn_logo; 
	private String im_msn;
	
	
	public String getIm_msn() {
		return im_msn;
	}
	public void setIm_msn(String im_msn) {
		this.im_msn = im_msn;
	}
	public String getStore_msn_logo() {
		return store_msn_logo;
	}
	public void setStore_msn_logo(String store_msn_logo) {
		this.store_msn_logo = store_msn_logo;
	}

	
	/**
	 * Both lists start empty rather than null, so the getters return a usable list until a setter
	 * replaces it; passing null to a setter makes the matching getter return null.
	 */
	private List<GoodsObject> list_goods = new ArrayList<GoodsObject>();
	private List<AlbumsObject> list_albums = new ArrayList<AlbumsObject>();
	public List<GoodsObject> getList_goods() {
		return list_goods;
	}
	/**
	 * The caller's list is kept by reference, so later changes the caller makes to it are visible
	 * through getList_goods, and the same holds for the albums list.
	 */
	public void setList_goods(List<GoodsObject> list_goods) {
		this.list_goods = list_goods;
	}
	public List<AlbumsObject> getList_albums() {
		return list_albums;
	}
	public void setList_albums(List<AlbumsObject> list_albums) {
		this.list_albums = list_albums;
	}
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
	public void setAddress(String add) {
		this.address = add;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String la) {
		this.latitude = la;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String lon) {
		this.longitude = lon;
	}
	public String getStore_logo() {
		return store_logo;
	}
	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}
	public String getPraise_rate() {
		return praise_rate;
	}
	public void setPraise_rate(String rate) {
		this.praise_rate = rate;
	}
	public String getBox_number() {
		return box_number;
	}
	public void setBox_number(String box_number) {
		this.box_number = box_number;
	}
	public String getSign_name() {
		return sign_name;
	}
	public void setSign_name(String sign_name) {
		this.sign_name = sign_name;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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
	public void setGuarantee(String gu) {
		this.guarantee = gu;
	}
	public String getLast_login() {
		return last_login;
	}
	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}
	public String getIdenDesc() {
		return idenDesc;
	}
	public void setIdenDesc(String idenDesc) {
		this.idenDesc = idenDesc;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	public void setIm_qq(String qq) {
		this.im_qq = qq;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getGoods() {
		return goods;
	}
	public void setGoods(String goods) {
		this.goods = goods;
	}
	public String getAlbums() {
		return albums;
	}
	public void setAlbums(String albums) {
		this.albums = albums;
	}


}
