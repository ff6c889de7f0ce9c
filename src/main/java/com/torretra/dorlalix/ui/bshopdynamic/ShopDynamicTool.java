/*
 * Typed wrapper on BaseJsonService that turns JSON text into one ShopDynamicObj or a list of them,
 * letting parse exceptions reach the caller.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import com.torretra.dorlalix.ui.near.tool.BaseJsonService;

import java.util.List;

public class ShopDynamicTool extends BaseJsonService<ShopDynamicObj>
{
    public ShopDynamicObj getJsonToObj(String json)
        throws Exception
    {
        return super.getJsonToObject(json);
    }
    
    @Override
    public List<ShopDynamicObj> getJsonToList(String json)
        throws Exception
    {
        return super.getJsonToList(json);
    }
}
