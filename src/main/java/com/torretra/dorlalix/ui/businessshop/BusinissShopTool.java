/*
 * Typed wrappers that parse JSON into one BusinessShopObj or a list of them by delegating to
 * BaseJsonService; parsing exceptions pass to the caller.
 */
package com.torretra.dorlalix.ui.businessshop;

import com.torretra.dorlalix.ui.near.tool.BaseJsonService;

import java.util.List;

/**
 * 商圈店铺JSON工具类
 *
 */
public class BusinissShopTool extends BaseJsonService<BusinessShopObj> {


    public BusinessShopObj getJsonToNearGoodsDto(String json) throws Exception{
        return super.getJsonToObject(json);
    }
    public List<BusinessShopObj> listJsonToNearGoodsDto(String json) throws Exception{
        return super.getJsonToList(json);
    }


}
