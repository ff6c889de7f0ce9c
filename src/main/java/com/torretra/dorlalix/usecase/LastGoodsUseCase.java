/*
 * Fetches the latest goods list for a store. It posts limit, offset, store_id and type, taken from
 * a filter object set with setParamentes before execution. doExecute logs the parameters, reads
 * the response body, removes byte-order marks, logs the body and parses it into the JSON object
 * that getData returns. Read and parse failures are only printed. If no object was produced, a
 * data-parse error is raised, so after a run that returns normally getData is non-null.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.torretra.dorlalix.ui.near.bean.filter.AllStoreGoodsFilterDto;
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
 * @fileName: LastGoodsUseCase.java
 * @describe: 獲取最新商品列表
 */
public class LastGoodsUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "mapi_new/index.php?m=goods&a=latest_goods";
    private static final String TAG = "LastGoodsUseCase";
    
	private JsonObjectWrapper jsonObject;
	private AllStoreGoodsFilterDto filterDto;
	
	/**
	 * Must be called before doExecute, which reads every parameter from this filter and fails on a
	 * null one.
	 */
	public void setParamentes(AllStoreGoodsFilterDto filterDto) {
		this.filterDto = filterDto;
	}
	
	
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		// limit and offset are turned into text by joining them with an empty string.
		queryParameters.add(new BasicNameValuePair("limit", filterDto.getLimit() + ""));
		queryParameters.add(new BasicNameValuePair("offset", filterDto.getOffset() + ""));
		queryParameters.add(new BasicNameValuePair("store_id", filterDto.getStore_id()));
		queryParameters.add(new BasicNameValuePair("type", filterDto.getType()));
		LogUtil.i(TAG, "param:"+queryParameters.toString());
		HttpResponse response = api.postPath(IApi.Protocol.HTTP,
				PATH, queryParameters);
		// Reset before parsing so that a failed run cannot hand the previous run's list to
		// getData.
		jsonObject = null;
		try {
			String retJson =  EntityUtils.toString(response.getEntity());
	        retJson = retJson.replaceAll("\ufeff", "");
	        LogUtil.i(TAG, "retJson:"+retJson);
			jsonObject = new JsonObjectWrapper(retJson);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
			e.printStackTrace();
		}
		// Each caught failure leaves jsonObject null, which is reported here as a parse error
		// instead of returning quietly.
		if (jsonObject == null) {
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
	}
	
	public JsonObjectWrapper getData(){
		return jsonObject;
	}

}
