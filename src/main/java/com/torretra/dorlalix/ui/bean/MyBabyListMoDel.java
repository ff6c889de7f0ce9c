/*
 * Holds one listed goods item as ten public string fields, filled once through the constructor and
 * read directly.
 */
package com.torretra.dorlalix.ui.bean;

public class MyBabyListMoDel {

	public String has_identity;
	public String last_update;
	public String price;
	public String likes;
	public String if_show;
	public String goods_id;
	public String goods_name;
	public String default_image;
	public String default_image_small;
	public String collects;
	
	/**
	 * Copies each argument into the field of the same name. Since all ten are strings, passing two
	 * in the wrong order, such as price and likes, still compiles and silently stores swapped
	 * values.
	 */
	public MyBabyListMoDel(String has_identity, String last_update, String price, String likes, 
					String if_show, String goods_id, String goods_name, String default_image, 
					String default_image_small, String collects) {
		super();
		this.has_identity = has_identity;
		this.last_update = last_update;
		this.price = price;
		this.likes = likes;
		this.if_show = if_show;
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.default_image = default_image;
		this.default_image_small = default_image_small;
		this.collects = collects;
	}
}
