/*
 * Fetches a page of the chat-room list, posting user, paging, category and sort values, and keeps
 * the parsed JSON reply. setParamentes stores the values, and doExecute clears the previous reply
 * before each request, so getData returns null after any failed run.
 */
package com.dorlalix.sky.chatroom.usecase;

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

public class GetRoomsListUseCase extends DefaultUseCase<IApi>{
	
	
	private static final String TAG = "GetRoomsListUseCase";
	private static final String PATH = "mapi_new/index.php?m=chatroom&a=get_rooms_list";
	
	private String user_id;
	private String limit;
	private String offset;
	private String classs;
	private String order;
	private JsonObjectWrapper jsonObject;
	
	/**
	 * limit and offset are strings passed through unchanged. For example, limit "20" with offset
	 * "40" asks the server for the third page of twenty.
	 */
	public void setParamentes(String user_id,
			String limit,
			String offset,
			String classs,
			String order){
		this.user_id = user_id;
		this.limit = limit;
		this.offset = offset;
		this.classs = classs;
		this.order = order;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		queryParameters.add(new BasicNameValuePair("limit", limit));
		queryParameters.add(new BasicNameValuePair("offset", offset));
		// The field classs is sent under the key "class", which Java cannot use as an identifier
		// because it is a reserved word.
		queryParameters.add(new BasicNameValuePair("class", classs));
		queryParameters.add(new BasicNameValuePair("order", order));
		HttpResponse request = api.postPath(IApi.Protocol.HTTP, PATH,queryParameters);
		String retJson = "";
		// Clearing the field first means a failed request never leaves the previous page visible
		// through getData.
		jsonObject = null;
		try {
			retJson = EntityUtils.toString(request.getEntity()).replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retJson:"+retJson);
			jsonObject = new JsonObjectWrapper(retJson);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
		}
	}
	
	
	/**
	 * Returns the parsed reply of the latest run, or null if that run failed at any step.
	 */
	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
