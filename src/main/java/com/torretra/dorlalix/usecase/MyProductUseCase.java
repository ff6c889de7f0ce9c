/*
 * Fetches the current user's goods by posting a JSON filter string, set with setParamentes, as the
 * single form_json parameter. doExecute reads the reply body, removes byte-order marks and parses
 * it. A read or parse failure leaves the result null and is raised as a data-parse error, so after
 * a run that returns normally getData holds a parsed object. The class is typed on the concrete
 * Api class rather than the IApi interface.
 */
package com.torretra.dorlalix.usecase;

import android.common.Api;
import android.common.IApi;
import android.common.MyErrorCode;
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

public class MyProductUseCase extends DefaultUseCase<Api> {
	public static final String PATH = "mapi_new/index.php?m=goods&a=my_goods";
	public static final String PARA_FORM_JSON = "form_json";
	private String formJson;
	private JsonObjectWrapper jsonObject;

	/**
	 * The filter must be non-null, since doExecute calls toString on it. It is passed through
	 * without validation.
	 */
	public void setParamentes(String filterStr) {
		formJson = filterStr;
	}

	@Override
	protected void doExecute() {
		// Reset so that a failed run is caught by the null check below.
		jsonObject = null;
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, formJson
				.toString()));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		try {
			String retJson = EntityUtils.toString(response.getEntity());
			// 删除ＢＯＭ头
			retJson = retJson.replaceAll("\ufeff", "");
			jsonObject = new JsonObjectWrapper(retJson);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject == null) {
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
