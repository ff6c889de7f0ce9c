/*
 * Posts an item id and a user id to the store collect endpoint and keeps the parsed JSON reply.
 * The ids are set with setParamentes and are not checked, so a null value goes into its pair
 * unchanged. Read and JSON failures are only logged, and jsonObject is not cleared first. getData
 * therefore returns the last successfully parsed reply, or null if there has been none.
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

/**
 * 收藏店铺
 * 
 */
public class StoreCollectUseCase extends DefaultUseCase<IApi> {

	/** path of web service 服务地址 */
	public static final String PATH = "mapi_new/index.php?m=store&a=store_collect";

	public static final String PARA_ITEM_ID = "item_id";
	public static final String PARA_USER_ID = "user_id";
	
	private static final String TAG = "StoreCollectUseCase";

	private String user_id;

	private String item_id;

	private JsonObjectWrapper jsonObject;

	public void setParamentes(String user_id, String item_id) {
		this.user_id = user_id;
		this.item_id = item_id;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_ITEM_ID, item_id));
		queryParameters
				.add(new BasicNameValuePair(PARA_USER_ID, user_id));

		// The logged pair list includes both ids, which helps match a logged reply to its request.
		LogUtil.i(TAG, "param:" + queryParameters.toString());
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		
		try {
			// Removes U+FEFF byte-order marks, which would otherwise make the JSON parser fail on
			// a reply that is otherwise valid.
			String retJson = EntityUtils.toString(response.getEntity()).replaceAll("\uFEFF","");
			LogUtil.i(TAG, "retJson:" + retJson);
			jsonObject = new JsonObjectWrapper(retJson);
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
