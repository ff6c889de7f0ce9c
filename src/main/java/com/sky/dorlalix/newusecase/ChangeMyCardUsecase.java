/*
 * Posts a caller-built JSON string as the single form field "json" to the changeMyCard endpoint
 * through the shared api object. The reply is kept both as text (getData) and as parsed JSON
 * (getJsonObject). setParamentes must supply the string before doExecute runs, since a null json
 * fails at the toString call before any request is sent.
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

public class ChangeMyCardUsecase extends DefaultUseCase<IApi> {

	public static final String PATH = "mapi_new/index.php?m=money&a=changeMyCard";
	public static final String PARA_FORM_JSON = "json";
	private String message;
	private String json;
	private static final String TAG = "ChangeMyCardUsecase";
	private JsonObjectWrapper jsonObject;

	public void setParamentes(String json) {
		this.json = json;
	}

	@Override
	protected void doExecute() {
		HttpResponse httpResponse = null;

		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, json
				.toString()));
		httpResponse = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);

		// Reset first, so after a failed read or parse getJsonObject returns null. message, by
		// contrast, keeps the body whenever reading succeeded, even if parsing then failed.
		jsonObject = null;
		try {
			message = EntityUtils.toString(httpResponse.getEntity());
			message = message.replaceAll("\uFEFF", "");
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
