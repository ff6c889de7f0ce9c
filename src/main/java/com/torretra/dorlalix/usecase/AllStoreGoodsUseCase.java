/*
 * Searches goods and services using the criteria in an AllStoreGoodsFilterDto and keeps the parsed
 * JSON reply for getData. setParamentes stores the filter. doExecute turns it into keyword, limit,
 * offset, store_id and type pairs, posts them, removes byte-order marks and wraps the body. Every
 * read or parse failure is rethrown as a business exception built from
 * MyErrorCode.DATA_PRASE_ERROR.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.torretra.dorlalix.ui.near.bean.filter.AllStoreGoodsFilterDto;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 查找商品和服务 
 * 
 */
public class AllStoreGoodsUseCase extends DefaultUseCase<IApi> {
    private static final String TAG = "AllStoreGoodsUseCase";
     public static final String PATH = "mapi_new/index.php?m=goods&a=all_store_goods&XDEBUG_SESSION_START=19192";
     private JsonObjectWrapper jsonObject;
	private AllStoreGoodsFilterDto filterDto;
    
    public void setParamentes(AllStoreGoodsFilterDto filterDto)
    {
       this.filterDto = filterDto;
    }
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
        queryParameters.add(new BasicNameValuePair("keyword", Utils.getStr(filterDto.getKeyword())));
        // Concatenating with "" turns the limit and offset values into their string forms, so 20
        // becomes "20".
        queryParameters.add(new BasicNameValuePair("limit", filterDto.getLimit()+""));
        queryParameters.add(new BasicNameValuePair("offset", filterDto.getOffset()+""));
        queryParameters.add(new BasicNameValuePair("store_id", filterDto.getStore_id()));
        queryParameters.add(new BasicNameValuePair("type", filterDto.getType()));
        LogUtil.i(TAG, "param:"+queryParameters.toString());
        HttpResponse httpResponse = this.api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		// When an exception is thrown, jsonObject is not assigned and the caller gets the
		// exception rather than a null result. A value from an earlier run stays in place.
		try {
			String  retjson=EntityUtils.toString(httpResponse.getEntity());
			retjson=retjson.replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retJson:" + retjson);
			jsonObject = new JsonObjectWrapper(retjson);
		} catch (ParseException e) {
			e.printStackTrace();
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		} catch (IOException e) {
			e.printStackTrace();
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
			e.printStackTrace();
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
	}
	

	
	public JsonObjectWrapper getData()
	{
		return jsonObject;
	}

}
