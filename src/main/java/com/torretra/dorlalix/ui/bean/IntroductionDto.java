/*
 * Holds a store's profile as plain string fields with getters and setters, and builds a short text
 * summary of its contact details in toString. Only tel, im_qq, im_msn, email and address feed that
 * summary. The other fields are stored and returned unchanged. Each field starts null and stays
 * null until its setter runs, and no setter validates or trims its input.
 */
package com.torretra.dorlalix.ui.bean;

import android.text.TextUtils;

/**
 * 店铺简介
 */
public class IntroductionDto {

    /**
     * Every field, including the coordinates and the praise rate, is kept as the raw string given
     * to its setter, and nothing here parses them into numbers.
     */
    private String im_msn;
    private String store_msn_logo;
    private String store_name;
    private String region_name;
    private String address;
    private String latitude;
    private String longitude;
    private String store_logo;
    private String praise_rate;
    private String box_number;
    private String sign_name;
    private String add_time;
    private String identification;
    private String guarantee;
    private String last_login;
    private String idenDesc;
    private String description;
    private String tel;
    private String im_qq;
    private String email;

    public String getIm_msn() {
        return im_msn;
    }

    public void setIm_msn(String im_msn) {
        this.im_msn = im_msn;
    }

    public String getStore_msn_logo() {
        return store_msn_logo;
    }

    public void setStore_msn_logo(String store_msn_logo) {
        this.store_msn_logo = store_msn_logo;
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

    public String getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }

    public String getPraise_rate() {
        return praise_rate;
    }

    public void setPraise_rate(String praise_rate) {
        this.praise_rate = praise_rate;
    }

    public String getBox_number() {
        return box_number;
    }

    public void setBox_number(String box_number) {
        this.box_number = box_number;
    }

    public String getSign_name() {
        return sign_name;
    }

    public void setSign_name(String sign_name) {
        this.sign_name = sign_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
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

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getIdenDesc() {
        return idenDesc;
    }

    public void setIdenDesc(String idenDesc) {
        this.idenDesc = idenDesc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIm_qq() {
        return im_qq;
    }

    public void setIm_qq(String im_qq) {
        this.im_qq = im_qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 按照统一格式拼接联系方式和地址,跳过空的或过短的字段
     */
    @Override
    public String toString() {
        // Starts empty so that, when no field passes its check, the result is an empty string
        // rather than null.
        String intro = "";
        // TextUtils.isEmpty is true for null as well as for empty text, so length() is only
        // reached on a non-null value. The length test drops values of three characters or fewer:
        // "123" is skipped, while "1234" adds a line made of the label, a tab, the value and a
        // newline.
        if (!TextUtils.isEmpty(tel) && tel.length() > 3){
            intro += String.format("联系电话:\t%s\n", tel);
        }
        if (!TextUtils.isEmpty(im_qq) && im_qq.length() > 3) {
            intro += String.format("QQ号:\t%s\n", im_qq);
        }
        // im_msn is printed under the third label and uses the same four-character minimum as tel
        // and im_qq.
        if (!TextUtils.isEmpty(im_msn) && im_msn.length() > 3) {
            intro += String.format("微信号:\t%s\n", im_msn);
        }
        // Email needs the same four-character minimum plus an @, so "a@b" (three characters) and
        // "abcd" (no @) are both left out.
        if (!TextUtils.isEmpty(email) && email.length() > 3 && email.contains("@")) {
            intro += String.format("电子邮箱:\t%s\n",email);
        }
        // Address has no length rule, and only the literal "0" is rejected. Its line has no
        // trailing newline, so the text ends in a newline only when the address is left out. For
        // example, tel "12345" with address "0" gives only the phone line, ending in a newline.
        if (!TextUtils.isEmpty(address) && !address.equals("0")){
            intro += String.format("详细地址:\t%s",address);
        }
        return intro;
    }
}
