/*
 * Describes one nearby store: its location and address strings, status and credit fields, goods
 * counts, and its goods as a list of NearGoodsDto items. IDENTIFICATION_YES and IDENTIFICATION_NO
 * give the two string values the identification flag is meant to take. Every member is a plain
 * getter or setter, and nothing here computes, checks or converts a value.
 */
package com.torretra.dorlalix.ui.bean;

import java.util.List;

/**
 *
 * 附近的店铺
 *
 */
public class NearStoreDto {
    /**
     * 认证过
     */
    public static final String IDENTIFICATION_YES = "1";
    /**
     * 没有认证过
     */
    public static final String IDENTIFICATION_NO = "0";

    /**
     * Every scalar field, even distance and the goods counts, is a raw string that starts null,
     * and nothing here parses them.
     */
    private String credit_lv;
    private String idenDesc;
    private String expert_status;
    private String login_status;
    /**
     * Stored exactly as set, with no unit attached and no computation from latitude and longitude.
     */
    private String distance;
    private String store_background;
    private String store_id;
    private String store_name;
    private String region_name;
    private String address;
    private String store_logo;
    /**
     * Latitude and longitude are separate strings, so both need parsing before they can be used as
     * coordinates.
     */
    private String latitude;
    private String longitude;
    private String new_goods_week;
    /**
     * Compare with IDENTIFICATION_YES or IDENTIFICATION_NO using equals; null or any other value
     * matches neither.
     */
    private String identification;
    private String new_goods_month;
    private String guarantee;
    private String last_login;
    /**
     * Kept apart from goods and never derived from its size, so the two can disagree.
     */
    private String total_goods;
    /**
     * Each NearGoodsDto can also carry a NearStoreDto back-link, so these lists and those links
     * can form a loop when both are filled.
     */
    private List<NearGoodsDto> goods;

    public String getCredit_lv() {
        return credit_lv;
    }

    public void setCredit_lv(String credit_lv) {
        this.credit_lv = credit_lv;
    }

    public String getIdenDesc() {
        return idenDesc;
    }

    public void setIdenDesc(String idenDesc) {
        this.idenDesc = idenDesc;
    }

    public String getExpert_status() {
        return expert_status;
    }

    public void setExpert_status(String expert_status) {
        this.expert_status = expert_status;
    }

    public String getLogin_status() {
        return login_status;
    }

    public void setLogin_status(String login_status) {
        this.login_status = login_status;
    }

    /**
     * Returns the stored list itself, or null if setGoods was never called; changes made through
     * it alter this store.
     */
    public List<NearGoodsDto> getGoods() {
        return goods;
    }

    public void setGoods(List<NearGoodsDto> goods) {
        this.goods = goods;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStore_background() {
        return store_background;
    }

    public void setStore_background(String store_background) {
        this.store_background = store_background;
    }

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

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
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

    public String getNew_goods_week() {
        return new_goods_week;
    }

    public void setNew_goods_week(String new_goods_week) {
        this.new_goods_week = new_goods_week;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getNew_goods_month() {
        return new_goods_month;
    }

    public void setNew_goods_month(String new_goods_month) {
        this.new_goods_month = new_goods_month;
    }

    public String getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getTotal_goods() {
        return total_goods;
    }

    public void setTotal_goods(String total_goods) {
        this.total_goods = total_goods;
    }

}
