/*
 * Holds the type-filter switches of a nearby search as strings of "0" or "1" instead of booleans.
 * Two options choose between all items and a restricted set, and nine flags each add a requirement
 * when set to "1".
 */
package com.torretra.dorlalix.ui.near.bean.filter;

/**
 * 类型的过滤条件
 */
public class TypeFilterDto {

    /**
     * The sense is inverted between groups: for these two options "1" is the unrestricted default
     * and "0" narrows the set, while for the flags below "1" narrows and "0" is the default.
     */
    private String productFilterOption = "1";//1是全部的产品，0是正品保证
    private String shopFilterOption = "1";//1是全部的店，0是品牌店
    private String sevenDaysReturn = "0"; //1表示限定七天反悔
    private String hasCertificate = "0";  //1表示带商品认证的
    private String realnameAuth = "0";    //1表示带实名认证的
    /**
     * The three credit flags are independent strings; nothing here makes them exclusive, so all
     * three may be "1" at once.
     */
    private String seniorCredit = "0";    //1表示高级信用
    private String intermediateCredit = "0";//1表示中级信用
    private String primaryCredit = "0";//1表示初级信用
    /**
     * Like every flag here, taobaoTrace starts at "0", so a new instance adds no requirement.
     */
    private String taobaoTrace = "0";     //1表示要带淘宝可查的
    private String shoppingSecurity = "0"; //1表示要带购物安全险的
    private String fifthDaysReplace = "0";        //1表示要带5天换货的

    public String getProductFilterOption() {
        return productFilterOption;
    }

    /**
     * Setters accept any string, including null; nothing restricts values to "0" or "1".
     */
    public void setProductFilterOption(String productFilterOption) {
        this.productFilterOption = productFilterOption;
    }

    public String getShopFilterOption() {
        return shopFilterOption;
    }

    public void setShopFilterOption(String shopFilterOption) {
        this.shopFilterOption = shopFilterOption;
    }

    public String getSevenDaysReturn() {
        return sevenDaysReturn;
    }

    public void setSevenDaysReturn(String sevenDaysReturn) {
        this.sevenDaysReturn = sevenDaysReturn;
    }

    public String getHasCertificate() {
        return hasCertificate;
    }

    public void setHasCertificate(String hasCertificate) {
        this.hasCertificate = hasCertificate;
    }

    public String getRealnameAuth() {
        return realnameAuth;
    }

    public void setRealnameAuth(String realnameAuth) {
        this.realnameAuth = realnameAuth;
    }

    public String getSeniorCredit() {
        return seniorCredit;
    }

    public void setSeniorCredit(String seniorCredit) {
        this.seniorCredit = seniorCredit;
    }

    public String getIntermediateCredit() {
        return intermediateCredit;
    }

    public void setIntermediateCredit(String intermediateCredit) {
        this.intermediateCredit = intermediateCredit;
    }

    public String getPrimaryCredit() {
        return primaryCredit;
    }

    public void setPrimaryCredit(String primaryCredit) {
        this.primaryCredit = primaryCredit;
    }

    public String getTaobaoTrace() {
        return taobaoTrace;
    }

    public void setTaobaoTrace(String taobaoTrace) {
        this.taobaoTrace = taobaoTrace;
    }

    public String getShoppingSecurity() {
        return shoppingSecurity;
    }

    public void setShoppingSecurity(String shoppingSecurity) {
        this.shoppingSecurity = shoppingSecurity;
    }

    public String getFifthDaysReplace() {
        return fifthDaysReplace;
    }

    public void setFifthDaysReplace(String fifthDaysReplace) {
        this.fifthDaysReplace = fifthDaysReplace;
    }
}
