/*
 * Sends a caller-built JSON string as the form field "json" to the update_dbn_store endpoint and
 * keeps the parsed reply for getData. setParamentes has to be called before the use case runs.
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
 * 接口url: mapi_new/index.php?m=distribution&a=update_dbn_store 请求方式：http post,
 * 请求参数：json
 */

public class UpdateDbnStoreUsecase extends DefaultUseCase<IApi> {

	/**
	 * Null until a reply parses; any failure is only printed and leaves the previous value.
	 */
	private JsonObjectWrapper jsonObject;

	public static final String PATH = "mapi_new/index.php?m=distribution&a=update_dbn_store";

	public static final String PARA_FORM_JSON = "json";

	private static final String TAG = "UpdateDbnStoreUsecase";

	private String json;

	public UpdateDbnStoreUsecase() {
	}

	/**
	 * The string goes out as is and must be non-null, because doExecute calls toString on it.
	 */
	public void setParamentes(String filterStr) {
		json = filterStr;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, json.toString()));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		try {
			String retjson = EntityUtils.toString(response.getEntity());
			// Removes U+FEFF byte order marks before parsing.
			retjson = retjson.replaceAll("\ufeff", "");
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

	/**
	 * Returns null when nothing has parsed.
	 */
	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
