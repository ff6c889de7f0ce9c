/*
 * Posts a filter string as form field "json" to the getMyMoneyLogInfo money endpoint and exposes
 * the parsed reply through getData. The raw body stays local. jsonObject is cleared on every run,
 * so a failed read or parse yields null instead of an earlier result.
 */
package com.sky.dorlalix.newusecase;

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
 * 账户收支记录信息查询
 */
public class GetMyMoneyLogInfoUsecase extends DefaultUseCase<IApi> {

	private String json;
	private JsonObjectWrapper jsonObject;
	public static final String PATH = "mapi_new/index.php?m=money&a=getMyMoneyLogInfo";
	public static final String PARA_FORM_JSON = "json";
	private static final String TAG="GetMyMoneyLogInfoUsecase";

	/**
	 * Has to be called before execution, because a null filter makes doExecute throw at
	 * json.toString().
	 */
	public void setParamentes(String filterStr) {
		json=filterStr;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> params = Lists.newArrayList();
		params.add(new BasicNameValuePair(PARA_FORM_JSON, json.toString()));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, params);

		// Cleared only after postPath returns, just before the body is read.
		jsonObject = null;
		try {
			// All U+FEFF characters are removed, not only a leading one.
			String message = EntityUtils.toString(response.getEntity()).replaceAll("\ufeff","");
			LogUtil.i(TAG, "retjson：" + message);
			jsonObject=new JsonObjectWrapper(message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
			e.printStackTrace();
		}

	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
