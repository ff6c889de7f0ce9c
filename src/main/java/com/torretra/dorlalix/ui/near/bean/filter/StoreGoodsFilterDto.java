/*
 * Carries the parameters of a store-goods request: keyword, user id, a nested price filter, three
 * id arrays and paging. Unlike NearStoreFilterDto, offset and limit here are ints.
 */
package com.torretra.dorlalix.ui.near.bean.filter;

/**
 * 商品的过滤
 */
public class StoreGoodsFilterDto {
    //搜索关键字
    private String keyword;
    private String user_id;

    private PriceFilterDto price_filter;

    /**
     * The class, cat and pro arrays are null until set, and the setters keep the caller's array
     * rather than a copy.
     */
    private String[] class_filter;
    //题材id
    private String[] cat_filter;

    private String[] pro_filter;
    //从第几条开始
    private int offset = 0;
    //一页请求几条
    private int limit = 15;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public PriceFilterDto getPrice_filter() {
        return price_filter;
    }

    public void setPrice_filter(PriceFilterDto price_filter) {
        this.price_filter = price_filter;
    }

    public String[] getClass_filter() {
        return class_filter;
    }

    public void setClass_filter(String[] class_filter) {
        this.class_filter = class_filter;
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

    /**
     * With the defaults, offset 0 and limit 15 request the first 15 records; the limit matches
     * NearByConsts.LOAD_GOODS_COUNT, and no check keeps either value non-negative.
     */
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

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
