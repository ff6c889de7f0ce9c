/*
 * Holds a Serializable price filter as four strings; by default priceOption is "0", meaning no
 * price filtering, both bounds are empty and filterOption is "-1".
 */
package com.torretra.dorlalix.ui.near.bean.filter;

import java.io.Serializable;

/**
 * 附近页面价格的过滤条件
 */
public class PriceFilterDto implements Serializable{
    //筛选类型:0 不按价格,1 按价格
    private String priceOption = "0"  ;
    /**
     * Both bounds start empty and are never parsed or checked here, so any text may be set.
     */
    private String priceFrom= "";
    /**
     * Starts at "-1", the same value as NearByConsts.SCREEN_UNLIMITED.
     */
    private String filterOption = "-1";
    private String priceTo= "";

    public String getPriceOption() {
        return priceOption;
    }

    public void setPriceOption(String priceOption) {
        this.priceOption = priceOption;
    }

    public String getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(String priceFrom) {
        this.priceFrom = priceFrom;
    }

    public String getFilterOption() {
        return filterOption;
    }

    public void setFilterOption(String filterOption) {
        this.filterOption = filterOption;
    }

    public String getPriceTo() {
        return priceTo;
    }

    public void setPriceTo(String priceTo) {
        this.priceTo = priceTo;
    }
}
