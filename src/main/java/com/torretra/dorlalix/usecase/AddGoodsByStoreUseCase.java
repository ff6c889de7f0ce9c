/*
 * Posts a store's new goods or service entry and keeps the parsed JSON reply for getData.
 * setParamentes must run first, because doExecute calls toString on all five fields and sends them
 * in order as user_id, goods_id, goods_name, price and description. The reply body is logged,
 * stripped of byte-order marks and wrapped as JSON.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 商家添加商品或服务
 * 
 */
public class AddGoodsByStoreUseCase extends DefaultUseCase<IApi> {
    private static final String TAG = "AddGoodsByStoreUseCase";
    public static final String PATH = "mapi_new/index.php?m=goods&a=goods_distribution";
    public static final String USER_ID = "user_id";
    public static final String GOODS_ID = "goods_id";
    public static final String GOODS_NAME = "goods_name";
    public static final String PRICE = "price";	
    public static final String DESCRIPTION = "description";
    private JsonObjectWrapper jsonObject;
    private String user_id;
	private String goods_id;
	private String goods_name;
	private String price;
	private String description;
	
    /**
     * Values are stored as given, with no checks. The price stays a string, so any formatting is
     * up to the caller.
     */
    public void setParamentes(String user_id,String goods_id,String goods_name,String price,String description)
    {
    	this.user_id = user_id;
    	this.goods_id = goods_id;
    	this.goods_name = goods_name;
    	this.price = price;
    	this.description = description;
    }
	@Override
	protected void doExecute() {
        List<NameValuePair> queryParameters = Lists.newArrayList();
        queryParameters.add(new BasicNameValuePair(AddGoodsByStoreUseCase.USER_ID, this.user_id.toString()));
        queryParameters.add(new BasicNameValuePair(AddGoodsByStoreUseCase.GOODS_ID, this.goods_id.toString()));
        queryParameters.add(new BasicNameValuePair(AddGoodsByStoreUseCase.GOODS_NAME, this.goods_name.toString()));
        queryParameters.add(new BasicNameValuePair(AddGoodsByStoreUseCase.PRICE, this.price.toString()));
        queryParameters.add(new BasicNameValuePair(AddGoodsByStoreUseCase.DESCRIPTION, this.description.toString()));
        HttpResponse httpResponse = this.api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		// A JSON error is logged with its message as well as printed. All three kinds of failure
		// leave jsonObject as it was before the call.
		try {
			String  retjson=EntityUtils.toString(httpResponse.getEntity());
			retjson=retjson.replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retjson:" + retjson);
			jsonObject = new JsonObjectWrapper(retjson);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Returns null until the first successful parse.
	 */
	public JsonObjectWrapper getData()
	{
		return jsonObject;
	}

}
