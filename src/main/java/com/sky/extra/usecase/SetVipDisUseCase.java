/*
 * Sends a store id and three vip values to the setVipDis endpoint through the shared api object,
 * keeping the reply as text (getMessage) and as parsed JSON (getData). Only an empty reply is
 * turned into an error. A non-empty body that is not JSON passes silently, with getData keeping
 * its earlier value, null on a fresh instance.
 */
package com.sky.extra.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SetVipDisUseCase extends DefaultUseCase<IApi> {

	public static final String PATH = "mapi_new/index.php?m=store&a=setVipDis";

	private String store_id;
	private String vip1;
	private String vip2;
	private String vip3;

	private JsonObjectWrapper jsonObject;
	String message = null;

	public void setParamentes(String store_id, String vip1, String vip2,
			String vip3) {
		this.store_id = store_id;
		this.vip1 = vip1;
		this.vip2 = vip2;
		this.vip3 = vip3;
	}

	@Override
	protected void doExecute() {
		HttpResponse httpResponse = null;

		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("store_id", store_id));
		queryParameters.add(new BasicNameValuePair("vip1", vip1));
		queryParameters.add(new BasicNameValuePair("vip2", vip2));
		queryParameters.add(new BasicNameValuePair("vip3", vip3));

		httpResponse = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);

		// Every exception is swallowed here. If reading fails, message keeps its previous value,
		// null on a fresh instance, and the check below then throws.
		try {
			message = EntityUtils.toString(httpResponse.getEntity());
			// strip the byte order mark
			message = message.replaceAll("\uFEFF", "");

			jsonObject = new JsonObjectWrapper(message);

		} catch (Exception e) {

		}

		// Throws a connection error when message is null or empty. Because message is never reset,
		// a failed read on a reused instance keeps the earlier body and passes this check.
		if (StringUtils.isEmpty(message)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
		// Writes the raw reply to the debug log under the tag "demoapp".
		Log.d("demoapp", "login" + message);

	}

	public JsonObjectWrapper getData(){
		
		return jsonObject;
	}
	
	public String getMessage(){
		
		return message;
	}
}
