/*
 * Unbinds push for a user by posting user_id to the unbind_push endpoint and parsing the reply,
 * which getData then returns. Set the id with setParamentes before running.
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
 * 接口URL ： 推送解绑接口 url: mapi_new/index.php?m=user&a=unbind_push 请求方式：post 请求参数:
 * user_id,用户id
 */
public class UnBindPushUsecase extends DefaultUseCase<IApi> {

	/**
	 * Remains null if the call returns no response or the reply fails to parse.
	 */
	private JsonObjectWrapper jsonObject;
	public static final String PATH = "mapi_new/index.php?m=user&a=unbind_push";
	private static final String TAG = "BindPushUsecase";
	public String user_id;

	public UnBindPushUsecase() {
	}

	/**
	 * Must run before execution, because doExecute sends whatever user_id holds at that moment.
	 */
	public void setParamentes(String user_id) {
		this.user_id = user_id;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		// A null response skips parsing entirely, so nothing is thrown and getData keeps its
		// previous value.
		if (response != null) {
			try {
				String retjson = EntityUtils.toString(response.getEntity());
				// Removes U+FEFF byte order marks ahead of JSON parsing.
				retjson = retjson.replaceAll("\ufeff", "");
				LogUtil.i(TAG, "retjson：" + retjson);
				jsonObject = new JsonObjectWrapper(retjson);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Failures are only printed and never reach the caller.
				e.printStackTrace();
			} catch (JSONException e) {
				LogUtil.e(TAG, "解析json出错!error." + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when no reply has parsed.
	 */
	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
