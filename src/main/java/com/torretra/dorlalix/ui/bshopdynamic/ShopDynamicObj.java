/*
 * Holds one item of a store's dynamic feed: the store's id, name, logo, region, last login,
 * coordinates, type, add time and status markers, all as strings. dynamic keeps the nested JSON
 * object as text. dynamicObj, imagecObj, commentObject and likesObject hold parsed forms that the
 * client fills; nothing in this class converts between them. Every field has a plain getter and
 * setter.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.entity.LikesObject;

import java.util.List;

/**
 * One item of a store's dynamic feed. dynamic holds the JSON object as text; the other object
 * fields are filled by the client from it.
 */
public class ShopDynamicObj {
	private String store_id;
	private String store_name;
	private String store_logo;
	private String region_name;
	private String last_login;
	private String latitude;
	private String longitude;
	private String type;
	/**
	 * Time kept as text in the server's form; this class neither parses nor formats it.
	 */
	private String add_time;
	private String expert_status;
	private String identification;
	private String guarantee;
	/**
	 * Raw JSON object text; setting it does not update dynamicObj, which must be filled
	 * separately.
	 */
	private String dynamic;
	/**
	 * Starts as an empty DynamicObj rather than null, so getDynamicObj returns an object before
	 * any parsing, unless setDynamicObj is given null.
	 */
	private DynamicObj dynamicObj = new DynamicObj(); // CircleDynamicListAdapter fills a new item's
	/**
	 * Unlike dynamicObj, these three lists start null and stay null until set, so check them
	 * before iterating.
	 */
	private List<DynamicImageObj> imagecObj;
	private List<CommentObject> commentObject;
	private List<LikesObject> likesObject;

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

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getLast_login() {
		return last_login;
	}

	public void setLast_login(String last_login) {
		this.last_login = last_login;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getExpert_status() {
		return expert_status;
	}

	public void setExpert_status(String expert_status) {
		this.expert_status = expert_status;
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

	public String getDynamic() {
		return dynamic;
	}

	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	public DynamicObj getDynamicObj() {
		return dynamicObj;
	}

	/**
	 * Replaces the default object; passing null here makes getDynamicObj return null.
	 */
	public void setDynamicObj(DynamicObj dynamicObj) {
		this.dynamicObj = dynamicObj;
	}

	public List<DynamicImageObj> getImagecObj() {
		return imagecObj;
	}

	public void setImagecObj(List<DynamicImageObj> imagecObj) {
		this.imagecObj = imagecObj;
	}

	public List<CommentObject> getCommentObject() {
		return commentObject;
	}

	public void setCommentObject(List<CommentObject> commentObject) {
		this.commentObject = commentObject;
	}

	public List<LikesObject> getLikesObject() {
		return likesObject;
	}

	public void setLikesObject(List<LikesObject> likesObject) {
		this.likesObject = likesObject;
	}
}
