/*
 * Creates a chat room by posting six string fields to the create-room path and keeping the parsed
 * JSON reply. setParamentes stores the values, doExecute turns them into POST parameters under the
 * same names, and getData returns the result. Because every value is a string, numeric fields such
 * as max_num arrive as text.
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

public class CreatChatRoomUseCase extends DefaultUseCase<IApi>{
	
	
	private static final String TAG = "CreakChatRoomUseCase";
	private static final String PATH = "mapi_new/index.php?m=chatroom&a=create_room";
	
	private String user_id;
	private String room_name;
	private String room_desc;
	private String is_open;
	private String max_num;
	private String tags;
	private JsonObjectWrapper jsonObject;
	
	/**
	 * Values are stored as given, with no checks, and doExecute sends them unchanged, including
	 * nulls.
	 */
	public void setParamentes(String user_id,
			String room_name,
			String room_desc,
			String is_open,
			String max_num,
			String tags){
		this.user_id = user_id;
		this.room_name = room_name;
		this.room_desc = room_desc;
		this.is_open = is_open;
		this.max_num = max_num;
		this.tags = tags;
	}

	@Override
	protected void doExecute() {
		
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		queryParameters.add(new BasicNameValuePair("room_name", room_name));
		queryParameters.add(new BasicNameValuePair("room_desc", room_desc));
		queryParameters.add(new BasicNameValuePair("is_open", is_open));
		queryParameters.add(new BasicNameValuePair("max_num", max_num));
		queryParameters.add(new BasicNameValuePair("tags", tags));
		
		// The reply body has U+FEFF marks removed before parsing into a JsonObjectWrapper. Parse,
		// IO and JSON failures are caught and logged, and execution continues.
		HttpResponse request = api.postPath(IApi.Protocol.HTTP, PATH,queryParameters);
		String retJson = "";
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
	 * jsonObject is not cleared at the start of doExecute, so a failed run leaves the previous
	 * reply in place, or null if there was none.
	 */
	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
