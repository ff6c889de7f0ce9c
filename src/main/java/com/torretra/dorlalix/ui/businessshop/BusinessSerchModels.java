/*
 * Background use case that posts a search body to the circle shop path and keeps the parsed reply.
 * setParamentes must be called before the use case runs; doExecute sends that text as the
 * form_json parameter, strips byte order marks and wraps the reply in the JsonObjectWrapper that
 * getData returns.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;
import android.util.Log;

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

public class BusinessSerchModels extends DefaultUseCase<IApi>{
	public final static String PATH = "mapi/index.php?m=circle&a=get_circle_shop";
	public final static String PARA_FORM_JSON = "form_json";
	private JsonObjectWrapper jsonObject;
	private String formJson;
	
	public void setParamentes(String filterStr){
		this.formJson = filterStr;
	}
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		// formJson must be set first; calling toString on a null value throws here.
		queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, formJson.toString()));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		// Cleared before reading, so a failed read or parse does not leave the previous reply for
		// getData.
		jsonObject = null;
		
		try {
			// Every U+FEFF character is removed wherever it appears, not just a leading one.
			String message = EntityUtils.toString(response.getEntity()).replaceAll("\ufeff","");
			Log.i("搜索返回数据！", message);
			// If reading or parsing fails, jsonObject stays null and the execution fails.
			jsonObject = new JsonObjectWrapper(message);
		} catch (ParseException e) {
			e.printStackTrace();
			// Each checked exception is rethrown as a RuntimeException, which doExecute can throw
			// without a throws clause.
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}	
	}
	
	public JsonObjectWrapper getData() {
		return jsonObject;
	}
}
