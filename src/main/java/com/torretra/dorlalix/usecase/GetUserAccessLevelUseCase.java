/*
 * Queries the identity endpoint with a user id and a goods id and parses the reply into a JSON
 * wrapper for getData. Read and parse errors are printed and swallowed, while request failures
 * propagate.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 获取用户身份
 */
public class GetUserAccessLevelUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "/mapi_new/index.php?m=identity&a=get_identity_msg";
	public static final String PARA_USER_ID = "user_id";
	public static final String PARA_GOODS_ID = "goods_id";

	private String user_id;
	private String goods_id;
	private JsonObjectWrapper jsonObject;

	/**
	 * Both must be set before execution, since doExecute calls toString on each, and a missing
	 * value throws before any request is made.
	 */
	public void setParamentes(String user, String goodsid) {
		this.user_id = user;
		this.goods_id = goodsid;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_USER_ID, user_id.toString()));
		queryParameters.add(new BasicNameValuePair(PARA_GOODS_ID, goods_id.toString()));
		HttpResponse connection = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		HttpEntity  entity;
		entity = connection.getEntity();
		try {
			String message=EntityUtils.toString(entity);
			// Strips U+FEFF byte-order marks so the text starts at the JSON object.
			message = message.replaceAll("\ufeff", "");
			jsonObject = new JsonObjectWrapper (message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Not reset at the start of a run. After a failed read or parse, this still returns the
	 * previous run's object, or null if nothing has parsed yet.
	 */
	public JsonObjectWrapper getData(){
		return jsonObject;
	}
	
}
