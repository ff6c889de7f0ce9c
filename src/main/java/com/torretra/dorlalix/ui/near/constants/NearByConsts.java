/*
 * Gathers the constants of the nearby pages: page sizes, request ids, list display types, and the
 * codes and Chinese labels of the screening filters. It holds only static final values.
 */
package com.torretra.dorlalix.ui.near.constants;

/**
 * 附近页面的常量
 */
public class NearByConsts {
    //一次请求多少条数据
    public static final int LOAD_STORE_COUNT = 10;
    /**
     * LOAD_STORE_COUNT and LOAD_ALL_GOODS_COUNT are 10 while LOAD_GOODS_COUNT is 15, the same as
     * the default limit of NearStoreFilterDto and StoreGoodsFilterDto.
     */
    public static final int LOAD_ALL_GOODS_COUNT = 10;
    public static final int LOAD_GOODS_COUNT = 15;
    //请求附近商店的reqId
    public static final int NEARBY_STORE_REQID = 2;
    /**
     * The REQID constants in this class take the values 1 through 16, each used once, so a new one
     * needs an unused value to stay distinct.
     */
    public static final int NEARBY_STORE_TYPE = 1;
    //请求商店商品
    public static final int NEARBY_GOODS_REQID = 1;
    public static final int NEARBY_GOODS_TYPE = 0;
    //请求商品的属性
    public static final int NEARBY_GOODS_PROP_REQID = 3;
    //请求商店的全部商品
    public static final int NEARBY_STORE_ALL_GOODS_REQID = 10;
    //全部商品的显示列表参数
    public static final int NEARBY_ALL_GOODS_TYPE = 2;
    //商品分类的reqID
    public static final int NEARBY_GOODS_CATEGORY_REQID = 4; //商品的分类的reqID
    /**
     * NEARBY_GOODS_CLASSIFY_TYPE and UP_DOWN_TYPE are both 3, so a type value of 3 alone cannot
     * say which one was meant.
     */
    public static final int NEARBY_GOODS_CLASSIFY_TYPE = 3; //商品的分类的显示列表参数
    //请求单个商店
    public static final int NEARBY_SING_STORE_TYPE = 4;
    public static final int NEARBY_SINGLE_DISTANCE_REQID = 15;
    //请求单个商品
    public static final int NEARBY_SINGLE_GOODS_REQID = 5;

    public static final int NEARBY_SINGLE_STROE_REQID = 6;
    //分享给代理的参数
    public static final int NEARBY_SHARE_PROXY_TYPE = 5;

    //  商品点赞时设置reqId
    public static final int NEARBY_GOODS_LIKE_REQID = 7;
    //  请求商品收藏列表时设置reqId
    public static final int NEARBY_GOODS_COLLETION_REQID = 8;
    //  请求商店收藏列表时设置reqId
    public static final int NEARBY_STORE_COLLETION_REQID = 9;

    //  商店加好友时设置reqId
    public static final int NEARBY_STORE_ADD_FRIEND_REQID = 11;

    //区域数据集合
    public static final int NEARBY_AREA_DATA_REQID = 12;

    //上拉、下拉请求
    public static final int UP_DOWN_TYPE = 3;

    public static final int NEARBY_STORE_LAST_GOODS_REQID = 13;
    //请求店铺搜索
    public static final int NEARBY_STORE_SEARCH_GOODS_REQID = 14;
    public static final int NEARBY_ADD_STORE_REQID = 16;

    //题材
    public static final int MY_BAYY_TYPE = 1;
    /**
     * This group uses 1, 2 and then 4 through 8; 3 is not assigned.
     */
    public static final int DEL_BAYY_TYPE = 2;
    public static final int MY_BABYCERT_TYPE = 4;
    public static final int GITMY_BABYCERT_TYPE = 5;
    public static final int EDIT_BABYCERT_TYPE = 6;
    public static final int GET_MYBABY_TYPE = 7;
    public static final int EDIT_MYBABY_TYPE = 8;

    //馆照
    public static final int MY_PHOTO_CLASS = 1;
    public static final int MY_PHOTO_TYPE = 1;
    public static final int DEL_PHOTO_TYPE = 2;

    //筛选
    public static final int SCREEN_PROP_TYPE = 1;
    /**
     * The screen type codes PROP, CATEGORY, PRICE, GENRE and AREA take 1 through 5, one value
     * each.
     */
    public static final int SCREEN_CATEGORY_TYPE = 2;
    public static final int SCREEN_GENRE_TYPE = 4;
    /**
     * The rank values are a separate scale: SCREEN_PROP_RANK equals SCREEN_CATEGORY_TYPE at 2, and
     * SCREEN_CATEGORY_RANK equals SCREEN_PRICE_TYPE at 3.
     */
    public static final int SCREEN_PROP_RANK = 2;
    public static final int SCREEN_CATEGORY_RANK = 3;
    public static final int SCREEN_PRICE_TYPE = 3;
    public static final int SCREEN_AREA_TYPE = 5;

    //------------------------筛选名称--------------------
    public static final String SCREEN_UNLIMITED = "-1";
    public static final String SCREEN_PROP_NAME = "种质类型";
    public static final String SCREEN_CATEGORY_NAME = "题材类型";
    public static final String SCREEN_PRICE_NAME = "价格类型";
    public static final String SCREEN_AREA_NAME = "所在地";
    public static final String SCREEN_UNLIMITED_NAME = "不限";
    /**
     * Starts with a space before the > sign, so it reads as a separator when appended after a
     * label.
     */
    public static final String SCREEN_SYMBOL_NAME = " >";

}
