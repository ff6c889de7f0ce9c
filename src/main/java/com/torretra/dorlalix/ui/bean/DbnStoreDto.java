/*
 * Public string fields describing one store in a distribution listing, with no methods, so every
 * value stays null until assigned.
 */
package com.torretra.dorlalix.ui.bean;

public class DbnStoreDto {
	public String d_store_id;// DbnAllDistribution 特有
	public String ds_id;
	public String store_id;
	public String store_logo;
	public String store_name;
	public String address;// 地址
	public String guarantee;// 保证金
	public String identification;// 店铺身分
	public String flu_price;// 调货价
	public String idenDesc;
	public String region_name;// 店铺地址
}
