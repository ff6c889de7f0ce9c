/*
 * Carries the parameters of a nearby-store request and keeps every scalar value as a String.
 * Defaults are sort order "0", coordinates "0.000000" and paging from record 0 with limit 15. The
 * nested type and price filters and the array filters stay null until set.
 */
package com.torretra.dorlalix.ui.near.bean.filter;

/***
 * 附近页面商店请求的参数
 *
 */
public class NearStoreFilterDto {
    //分类id，0表示没有
    private String cate_store;

    //类型过滤
    private TypeFilterDto type_filter;

    //所在地
    private String[] place_filter;

    //价格
    private PriceFilterDto price_filter;

    //排序类型,
    //0,全部
    //1,创建时间,
    //2,价格
    //3,促销价格
    //4,关注度
    private String sort_order = "0";

    //题材类型过滤
    private String[] cat_filter;

    //定位经度，没有默认为 0.000000
    private String longitude = "0.000000";

    //定位纬度，没有默认为	0.000000
    private String latitude = "0.000000";

    //搜索关键字
    private String keyword;

    //属性和属性值过滤
    private String[] pro_filter;

    //从第几条开始
    private String offset = "0";

    //一共拿几条，默认15
    private String limit = "15";

    public String getCate_store() {
        return cate_store;
    }

    public void setCate_store(String cate_store) {
        this.cate_store = cate_store;
    }

    /**
     * Returns null unless a TypeFilterDto was set; no default instance is created.
     */
    public TypeFilterDto getType_filter() {
        return type_filter;
    }

    public void setType_filter(TypeFilterDto type_filter) {
        this.type_filter = type_filter;
    }

    /**
     * The array is stored and returned by reference, so changes a caller makes to it show up here
     * too.
     */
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

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String[] getCat_filter() {
        return cat_filter;
    }

    public void setCat_filter(String[] cat_filter) {
        this.cat_filter = cat_filter;
    }

    /**
     * Coordinates are kept as text; nothing here parses them or checks their range.
     */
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

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String[] getPro_filter() {
        return pro_filter;
    }

    public void setPro_filter(String[] pro_filter) {
        this.pro_filter = pro_filter;
    }

    /**
     * Paging is held in strings: offset "0" with limit "15" asks for records 0 through 14, and
     * neither value is checked to be numeric or non-negative.
     */
    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
