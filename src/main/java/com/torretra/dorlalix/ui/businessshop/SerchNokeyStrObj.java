/*
 * Holds the parameters of a nearby listing request without a keyword: the sort, user, coordinate,
 * paging and filter fields of SerchJsonStrObj, minus goods_keyword. Defaults are sort order 0,
 * offset 0, limit 20, and preset coordinate and user id strings; every filter starts as null.
 */
package com.torretra.dorlalix.ui.businessshop;

import com.torretra.dorlalix.ui.near.bean.filter.PriceFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.TypeFilterDto;

/**
 * 附近JSON封装类
 *
 */
public class SerchNokeyStrObj {
    private int sort_order=0;
    private String user_id="75";
    /**
     * The coordinates are strings, matching SerchJsonStrObj, and keep these presets until the
     * setters replace them.
     */
    private String longitude="-122.406418";
    private String latitude="37.785835";
    private int offset=0;
    private int limit=20;
    /**
     * Null until set. The getters hand back the same array objects, so edits a caller makes
     * afterwards change this request too.
     */
    private String[] cat_filter;
    private String[] pro_filter;
    /**
     * The type and price filters are objects and also start as null.
     */
    private TypeFilterDto type_filter;
    private String[] place_filter;
    private PriceFilterDto price_filter;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public TypeFilterDto getType_filter() {
        return type_filter;
    }

    public void setType_filter(TypeFilterDto type_filter) {
        this.type_filter = type_filter;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String[] getCat_filter() {
        return cat_filter;
    }

    public void setCat_filter(String[] cat_filter) {
        this.cat_filter = cat_filter;
    }

    public String[] getPro_filter() {
        return pro_filter;
    }

    public void setPro_filter(String[] pro_filter) {
        this.pro_filter = pro_filter;
    }


    public String[] getPlace_filter() {
        return place_filter;
    }

    public void setPlace_filter(String[] place_filter) {
        this.place_filter = place_filter;
    }

    public PriceFilterDto getPrice_filter() {
        return price_filter;
    }

    public void setPrice_filter(PriceFilterDto price_filter) {
        this.price_filter = price_filter;
    }
}
