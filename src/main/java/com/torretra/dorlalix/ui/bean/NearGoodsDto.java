/*
 * Describes one nearby goods item: its own fields, the id and name of its store, an image list, a
 * numeric price and an optional link to a full NearStoreDto. HAS_IDENTITY_YES and HAS_IDENTITY_NO
 * give the two string values the has_identity flag is meant to take. All members are plain getters
 * and setters with no checks.
 */
package com.torretra.dorlalix.ui.bean;

import java.util.List;

/**
 *
 * 附近的商品
 *
 */
public class NearGoodsDto {
    /**
     * 认证过
     */
    public static final String HAS_IDENTITY_YES = "1";
    /**
     * 没认证过
     */
    public static final String HAS_IDENTITY_NO ="0";

    private String cate_name;
    private String store_id;
    private String store_name;
    private String goods_id;
    private String default_image;
    private String default_image_small;
    /**
     * Compare with HAS_IDENTITY_YES or HAS_IDENTITY_NO using equals, since these are strings; null
     * or any other value matches neither.
     */
    private String has_identity;
    private String goods_name;
    private String if_show;
    /**
     * Null until setImage is called. The getter hands back this same list, so changes made through
     * it show up here.
     */
    private List<GoodsImageDto> image;
    /**
     * The only numeric field. When unset it reads 0.0, so a price of zero cannot be told apart
     * from a missing one.
     */
    private double price;
    private String expert_status;
    /**
     * identification and guarantee are raw strings, and no constant in this type defines their
     * values.
     */
    private String identification;
    private String guarantee;
    private String vedio_url;
    private String login_status;
    /**
     * NearStoreDto in turn holds a list of NearGoodsDto, so the two types can point at each other
     * and form a loop when both links are set.
     */
    private NearStoreDto nearStoreDto;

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


    public String getVedio_url() {
        return vedio_url;
    }

    public void setVedio_url(String vedio_url) {
        this.vedio_url = vedio_url;
    }

    public String getLogin_status() {
        return login_status;
    }

    public void setLogin_status(String login_status) {
        this.login_status = login_status;
    }

    public NearStoreDto getNearStoreDto() {
        return nearStoreDto;
    }

    public void setNearStoreDto(NearStoreDto nearStoreDto) {
        this.nearStoreDto = nearStoreDto;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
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

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
    }

    public String getDefault_image_small() {
        return default_image_small;
    }

    public void setDefault_image_small(String default_image_small) {
        this.default_image_small = default_image_small;
    }

    public String getHas_identity() {
        return has_identity;
    }

    public void setHas_identity(String has_identity) {
        this.has_identity = has_identity;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getIf_show() {
        return if_show;
    }

    public void setIf_show(String if_show) {
        this.if_show = if_show;
    }

    public List<GoodsImageDto> getImage() {
        return image;
    }

    public void setImage(List<GoodsImageDto> image) {
        this.image = image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
