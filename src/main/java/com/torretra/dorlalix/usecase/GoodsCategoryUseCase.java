/*
 * Posts a caller-built form_json string to the handle index endpoint and parses the reply into a
 * JSON wrapper. Each run clears the previous result first, so getData reflects only the latest
 * run. Read and parse errors are logged and swallowed, while request failures propagate.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 检查商品接口数据解析
 */
public class GoodsCategoryUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "mapi_new/index.php?m=handle&a=index";
	private static final String TAG="GoodsCategoryUseCase";
	public static final String PARA_FORM_JSON = "form_json";
	private String formJson;
	private JsonObjectWrapper jsonObject;

	/**
	 * The string is sent unchanged as the form_json field. It must be set before execution,
	 * because doExecute calls toString on it.
	 */
	public void setParamentes(String filterStr) {
		this.formJson = filterStr;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void doExecute() {
		// Clearing first means a failed run cannot leave an earlier reply behind.
		jsonObject = null;
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, formJson.toString()));
		HttpResponse connection = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		HttpEntity  entity;
		entity = connection.getEntity();
		try {
			String message=EntityUtils.toString(entity);
			message = message.replaceAll("\ufeff", "");
			LogUtil.i(TAG,message);
			
			// Only this assignment makes jsonObject non-null.
			jsonObject = new JsonObjectWrapper (message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e){
			LogUtil.e(TAG,"解析json出错!error."+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Null until a reply parses. A failed run leaves it null.
	 */
	public JsonObjectWrapper getData(){
		return jsonObject;
	}
}
