/*
 * Sends a JSON filter string to the store list endpoint and holds the parsed reply for getData.
 * setParamentes supplies the filter and must be called before execution. The result is reset at
 * the start of each run, so a failed read or parse leaves getData returning null rather than an
 * older reply.
 */
package com.torretra.dorlalix.usecase;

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

public class NearStoresUseCase extends DefaultUseCase<IApi> {

	private static final String TAG = "NearStoresUseCase";
	public static final String PATH = "mapi_new/index.php?m=store&a=list_store";
	public static final String PARA_FORM_JSON = "form_json";

	private String formJson;
	private JsonObjectWrapper jsonObject;

	public void setParamentes(String filterStr) {
		this.formJson = filterStr;

	}

	@Override
	protected void doExecute() {
		// The reset comes first, so even a failure while building the request leaves no stale data
		// behind.
		jsonObject = null;

		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters
				.add(new BasicNameValuePair(PARA_FORM_JSON, formJson.toString()));
		LogUtil.i(TAG, "param:" + formJson.toString());

		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);

		String retjson;
		try {
			// Stripping U+FEFF byte order marks keeps the JSON parser from rejecting a
			// BOM-prefixed body.
			retjson = EntityUtils.toString(response.getEntity()).replaceAll(
					"\ufeff", "");

			LogUtil.i(TAG, "retjson：" + retjson);
			jsonObject = new JsonObjectWrapper(retjson);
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

}
