/*
 * Holds the "dynamic" member of a feed item: content, album and goods references, price, page
 * views, identity marker and address. Images, comments and likes appear twice. image, comment and
 * likes keep the raw JSON array text, and list_image, list_comment and list_likes hold the parsed
 * objects. Nothing here keeps the two forms in step, so whoever parses the text must also set the
 * lists. Every field has a plain getter and setter.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.entity.LikesObject;

import java.util.List;

/**
 * The "dynamic" member of a feed item. image, comment and likes hold the JSON arrays as text; the
 * list_ fields hold them once parsed by the client.
 */
public class DynamicObj {
	private String content;
	private String album_id;
	private String album_type;
	private String goods_id;
	private String goods_name;
	/**
	 * A double that defaults to 0.0 when absent, unlike the string fields, which stay null.
	 */
	private double price;
	private String pvs;
	private String has_identity;
	private String address;
	/**
	 * Raw JSON array text of the images; list_image stays null until someone parses this and sets
	 * it.
	 */
	private String image;
	private String comment;
	private String likes;
	/**
	 * Parsed form of image. It is null until set and is not updated when image changes.
	 */
	private List<DynamicImageObj> list_image;
	private List<CommentObject> list_comment;
	private List<LikesObject> list_likes;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getAlbum_type() {
		return album_type;
	}

	public void setAlbum_type(String album_type) {
		this.album_type = album_type;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPvs() {
		return pvs;
	}

	public void setPvs(String pvs) {
		this.pvs = pvs;
	}

	public String getHas_identity() {
		return has_identity;
	}

	public void setHas_identity(String has_identity) {
		this.has_identity = has_identity;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public List<DynamicImageObj> getList_image() {
		return list_image;
	}

	public void setList_image(List<DynamicImageObj> list_image) {
		this.list_image = list_image;
	}

	public List<CommentObject> getList_comment() {
		return list_comment;
	}

	public void setList_comment(List<CommentObject> list_comment) {
		this.list_comment = list_comment;
	}

	public List<LikesObject> getList_likes() {
		return list_likes;
	}

	public void setList_likes(List<LikesObject> list_likes) {
		this.list_likes = list_likes;
	}
}
