/*
 * Requests the server's access-level (identity class) list and keeps the parsed reply for getData.
 * doExecute posts to PATH through the inherited api, removes byte-order marks (U+FEFF) from the
 * body and wraps it as JSON. setParamentes does nothing.
 */
package com.torretra.dorlalix.usecase;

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
 * 权限列表
 */
public class AccessLevelUseCase extends DefaultUseCase<IApi> {

	private JsonObjectWrapper jsonObject;
	public static final String PATH = "/mapi_new/index.php?m=identity&a=get_identity_class";
	
	public void setParamentes()
	{
		
	}
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("", ""));
		HttpResponse httpResponse = this.api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		try {
			// Read, parse and JSON errors are only printed. After a failed run, jsonObject keeps
			// the value from the previous run, or null if no run has succeeded.
			String  retjson=EntityUtils.toString(httpResponse.getEntity());
			retjson=retjson.replaceAll("\ufeff", "");
			jsonObject = new JsonObjectWrapper(retjson);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	

	public JsonObjectWrapper getData()
	{
		return jsonObject;
	}

}
