/*
 * Sends one caller-built string under form_json to the store goods endpoint and keeps the parsed
 * JSON reply for getData. setParamentes must run first, because doExecute calls
 * formJson.toString() and a null value throws before any request is made.
 */
package com.torretra.dorlalix.usecase;

import android.common.Api;
import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 店铺产品
 * 
 * */
public class StoreProductUseCase extends DefaultUseCase<Api> {

	public static final String PARA_FORM_JSON = "form_json";

	public static final String PATH = "mapi_new/index.php?m=goods&a=store_goods";

	private String formJson;
	/**
	 * This field is not reset at the start of doExecute. When reading or parsing fails, getData
	 * therefore returns the previous run's reply, or null if no run has succeeded.
	 */
	private JsonObjectWrapper jsonObject;

	public void setParamentes(String formJson) {
		this.formJson = formJson;

	}

	@Override
	protected void doExecute() {
		List<NameValuePair> values = Lists.newArrayList();
		values.add(new BasicNameValuePair(PARA_FORM_JSON, formJson.toString()));
		HttpResponse result = api.postPath(IApi.Protocol.HTTP, PATH, values);
		try {
			// U+FEFF marks are removed here before the text is parsed.
			String json = EntityUtils.toString(result.getEntity()).replaceAll("\ufeff", "");
			jsonObject = new JsonObjectWrapper(json);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}
}
