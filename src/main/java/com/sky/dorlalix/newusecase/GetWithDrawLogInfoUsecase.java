/*
 * Sends a filter string as the "json" form field to the withdrawal log info endpoint and parses
 * the reply into a JSON object read through getData. The filter has to be set with setParamentes
 * before doExecute runs.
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

public class GetWithDrawLogInfoUsecase extends DefaultUseCase<IApi> {

	private static final String TAG = "GetWithDrawLogInfoUsecase";
	public static final String PATH = "mapi_new/index.php?m=money&a=getWithDrawLogInfo";
	private JsonObjectWrapper jsonObject;
	public static final String PARA_FORM_JSON = "json";
	/** 条件 */
	private String json;

	/**
	 * The value goes into the request unchanged; a null value makes doExecute throw when it calls
	 * toString.
	 */
	public void setParamentes(String filterStr) {
		this.json = filterStr;
	}

	@Override
	protected void doExecute() {

		// Reset at the start of each run so a failed read or parse yields null, not an earlier
		// reply.
		jsonObject = null;
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, json
				.toString()));

		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		try {
			String content = null;
			content = EntityUtils.toString(response.getEntity());
			// Byte order marks are removed so the reply begins with the JSON text the parser
			// expects.
			content = content.replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retjson：" + content);
			jsonObject = new JsonObjectWrapper(content);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error." +e.getMessage());
			e.printStackTrace();
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
