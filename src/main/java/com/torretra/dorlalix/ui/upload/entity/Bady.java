/*
 * A plain holder for a goods item: every value is a String with a getter and a setter and no
 * checks. Prices, weights and ids are therefore kept as text, and any parsing is left to the code
 * that reads them.
 */
package com.torretra.dorlalix.ui.upload.entity;

/**
 * A goods item being edited (m=goods&a=get_goods_msg).
 */
public class Bady {
	private String goods_id;
	private String goods_name;
	private String description;
	/**
	 * Price, size and weight are text as set; nothing here checks their format or units.
	 */
	private String price;
	private String size;
	private String weight;
	/**
	 * Three category levels, each with an id and a name. cate_name is a separate field alongside
	 * them.
	 */
	private String cate_id_1;
	private String cate_id_2;
	private String cate_id_3;
	private String cate_name;
	private String cate_name_1;
	private String cate_name_2;
	private String cate_name_3;
	/**
	 * A flag held as text; this class gives its values no meaning.
	 */
	private String has_identity;
	private String prop_name;
	/**
	 * prop_name and pvs are plain strings; nothing here splits them into parts.
	 */
	private String pvs;
	/**
	 * One image id and one URL per item, not a list.
	 */
	private String image_id;
	private String image_url;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getCate_id_1() {
		return cate_id_1;
	}

	public void setCate_id_1(String cate_id_1) {
		this.cate_id_1 = cate_id_1;
	}

	public String getCate_id_2() {
		return cate_id_2;
	}

	public void setCate_id_2(String cate_id_2) {
		this.cate_id_2 = cate_id_2;
	}

	public String getCate_id_3() {
		return cate_id_3;
	}

	public void setCate_id_3(String cate_id_3) {
		this.cate_id_3 = cate_id_3;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getCate_name_1() {
		return cate_name_1;
	}

	public void setCate_name_1(String cate_name_1) {
		this.cate_name_1 = cate_name_1;
	}

	public String getCate_name_2() {
		return cate_name_2;
	}

	public void setCate_name_2(String cate_name_2) {
		this.cate_name_2 = cate_name_2;
	}

	public String getCate_name_3() {
		return cate_name_3;
	}

	public void setCate_name_3(String cate_name_3) {
		this.cate_name_3 = cate_name_3;
	}

	public String getHas_identity() {
		return has_identity;
	}

	public void setHas_identity(String has_identity) {
		this.has_identity = has_identity;
	}

	public String getProp_name() {
		return prop_name;
	}

	public void setProp_name(String prop_name) {
		this.prop_name = prop_name;
	}

	public String getPvs() {
		return pvs;
	}

	public void setPvs(String pvs) {
		this.pvs = pvs;
	}

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
