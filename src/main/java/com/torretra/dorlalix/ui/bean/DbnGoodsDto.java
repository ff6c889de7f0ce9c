/*
 * Plain carrier for one goods record with every field public and typed as String, so ids, prices,
 * flags and dates are held as text and need parsing before any arithmetic or comparison. It has no
 * methods, defaults or checks, so every field starts null.
 */
package com.torretra.dorlalix.ui.bean;

public class DbnGoodsDto {
	public String goods_id;
	public String o_goods_id;
	public String orgin_goods_id;
	public String default_spec;
	public String goods_name;
	public String default_image;
	public String default_image_small;
	public String d_price;
	public String sys_price;
	public String o_price;// 原价
	public String a_price;
	public String b_price;
	public String c_price;
	public String cate_name;
	public String brand;
	public String last_update;
	public String d_id;
	public String d_store_id;
	public String add_time;
	public String price;
	public String outdate;
	public String indate;
	public String size;
	public String weight;
	public String tags;
	public String orgin_store_id;
	public String description;
	public String spec_qty;
	public String spec_name_1;
	public String spec_name_2;
	public String o_store_id;
	public String closed;
	public String incompany;
	public String close_reason;
	public String cate_id;
	public String new_d_price;
	public String outprice;
	public String inprice;
	public String store_id;
	public String if_show;
	public String recommended;
	public String type;// 是否是代理店铺
	public String cate_id_1;
	public String cate_id_2;
	public String cate_id_3;
	public String cate_id_4;
	public String has_identity;// 0是无底码

	public String commision;// 佣金
	public String outcompany;// 进货价来源
	public String channel_price;// 渠道价
	/**
	 * flu_price and distribution_price are separate fields, each set on its own.
	 */
	public String flu_price;// 分销价
	public String distribution_price;// 分销价
	public String distribution_state;// 分销状态，1,2,3
	public String store_distribution_state;// 渠道分销状态
	//视频地址
	public String vedio_url;
	//视频预览图
	public String vedio_image;
	
}
