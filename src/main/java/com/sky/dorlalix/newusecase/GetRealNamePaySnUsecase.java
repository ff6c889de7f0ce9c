/*
 * Posts a user_id form field to the store module's getRealNamePaySn endpoint and keeps the reply
 * as raw text and as a parsed JSON wrapper. Both fields are cleared at the start of each run, so
 * after a failure the getters return null, or only what was set before the exception.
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
 * 选择实名支付
 */
public class GetRealNamePaySnUsecase extends DefaultUseCase<IApi> {

	private String user_id;
	private JsonObjectWrapper jsonObject;
	public static final String PATH = "mapi_new/index.php?m=store&a=getRealNamePaySn";
	public static final String PARA_FORM_JSON = "json";

	private static final String TAG = "GetRealNamePaySnUsecase";

	public void setParamentes(String user_id) {
		this.user_id = user_id;

	}

	/**
	 * Package-private and shared by doExecute and getOrderSN. It is set before parsing, so it
	 * survives a JSONException while jsonObject stays null.
	 */
	String message;

	@Override
	protected void doExecute() {
		jsonObject = null;
		message = null;
		List<NameValuePair> params = Lists.newArrayList();

		params.add(new BasicNameValuePair("user_id", user_id));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, params);
		try {
			message = EntityUtils.toString(response.getEntity());
			message = message.replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retjson：" + message);
			jsonObject = new JsonObjectWrapper(message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error." + e.getMessage());
			e.printStackTrace();
		}

	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}

	/**
	 * Returns the whole response text after byte order mark removal. This is the same string
	 * getData parsed, not a value extracted from it.
	 */
	public String getOrderSN() {
		return message;
	}

}
