/*
 * Holds a store's own information as eleven public string fields, set through the constructor and
 * then read or changed directly.
 */
package com.torretra.dorlalix.ui.bean;

public class MyInformationMoDel {

	public String region_name;
	public String store_background;
	public String address;
	public String identification;	//是否认证
	public String description;
	public String guarantee;	   //是否担保
	public String longitude;
	public String store_logo;
	public String latitude;
	public String store_name;
	public String last_login;
	
	/**
	 * Parameters run in a different order from the field list, with longitude placed before
	 * store_logo and latitude. Because all are strings, a misplaced argument compiles without
	 * error and ends up in the wrong field.
	 */
	public MyInformationMoDel(String region_name, String store_background, String address, String identification, 
				String description, String guarantee, String longitude, String store_logo, String latitude, String store_name, String last_login) {
		super();
		this.region_name = region_name;
		this.store_background = store_background;
		this.address = address;
		this.identification = identification;
		this.description = description;
		this.guarantee = guarantee;
		this.longitude = longitude;
		this.store_logo = store_logo;
		this.latitude = latitude;
		this.store_name = store_name;
		this.last_login = last_login;
	}
}
