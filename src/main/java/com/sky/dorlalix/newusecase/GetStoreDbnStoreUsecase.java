/*
 * Posts store_id, limit and offset to the store module's get_store_dbn_info endpoint and keeps the
 * reply as raw text and as a parsed JSON wrapper. setParamentes must set all three first.
 * Afterwards getData yields the text and getJsonObject yields the parsed object.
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
 * 获取通宝提币可提取商家
 */
public class GetStoreDbnStoreUsecase extends DefaultUseCase<IApi> {
	private String store_id;
	private String message;
	private JsonObjectWrapper jsonObject;
	public static final String PATH = "mapi_new/index.php?m=store&a=get_store_dbn_info";
	public static final String PARA_FORM_JSON = "json";

	private static final String TAG = "GetStoreDbnStoreUsecase";
	private String limit;
	private String offset;

	public void setParamentes(String store_id, String limit, String offset) {
		this.store_id = store_id;
		this.limit = limit;
		this.offset = offset;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> params = Lists.newArrayList();
		params.add(new BasicNameValuePair("store_id", store_id));
		params.add(new BasicNameValuePair("limit", limit));
		params.add(new BasicNameValuePair("offset", offset));
		// Cleared before the request is sent. A read failure therefore leaves both getters null,
		// and a parse failure leaves only jsonObject null.
		message = null;
		jsonObject = null;
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, params);
		try {
			message = EntityUtils.toString(response.getEntity());
			// All U+FEFF characters are removed before logging and parsing, wherever they appear.
			message = message.replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retjson：" + message);
			jsonObject = new JsonObjectWrapper(message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getData() {
		return message;
	}

	public JsonObjectWrapper getJsonObject() {
		return jsonObject;
	}

}
