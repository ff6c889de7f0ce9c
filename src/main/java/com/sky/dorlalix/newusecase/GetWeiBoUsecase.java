/*
 * Fetches a store's microblog entries in pages by posting store_id, limit and offset, and keeps
 * the reply both as cleaned text and as a parsed JSON object. Set the three values with
 * setParamentes, let doExecute run, then read getMessage or getJsonObject. No result is reset
 * before a run, so a failed read or parse can leave values from an earlier run in place.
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

public class GetWeiBoUsecase extends DefaultUseCase<IApi> {
	
    private static final String TAG = "GetWeiBoUsecase";
    public static final String PATH = "mapi_new/index.php?m=store&a=getWeibo";
	/**
	 * All three are sent on every run, so each should be set before doExecute.
	 */
	private String store_id,limit,offset;
	private JsonObjectWrapper jsonObject;
	private String message;
	

	
	public void setParamentes(String store_id,String limit,String offset) {
		this.store_id = store_id;
		this.limit = limit;
		this.offset = offset;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("store_id", store_id));
		queryParameters.add(new BasicNameValuePair("limit", limit));
		queryParameters.add(new BasicNameValuePair("offset", offset));

		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		try {
			message = EntityUtils.toString(response.getEntity());
			// Strips U+FEFF characters so a byte order mark at the start of the body does not make
			// the JSON parse fail.
			message = message.replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retjson：" + message);
			// Reached only after a successful read; if this throws, message holds the text but
			// jsonObject keeps its prior value.
			jsonObject = new JsonObjectWrapper(message);
			
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error." +e.getMessage());
			e.printStackTrace();
		}

	}

	public String getMessage() {
		return message;
	}
	
	public JsonObjectWrapper getJsonObject(){
		return jsonObject;
	}

}
