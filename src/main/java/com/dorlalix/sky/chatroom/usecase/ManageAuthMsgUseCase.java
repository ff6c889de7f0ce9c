/*
 * Drives one server path for room authorisation messages, where the action value picks which other
 * parameters are posted. setParamentes stores every possible value, doExecute sends the subset the
 * action needs, and the parsed reply is kept for getData. The reply is cleared before each
 * request, so a failed run yields null.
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

public class ManageAuthMsgUseCase extends DefaultUseCase<IApi>{
	
	
	private static final String TAG = "ManageAuthMsgUseCase";
	private static final String PATH = "mapi_new/index.php?m=chatroom&a=manager_auth_message";
	
	private String admin_id;
	private String msg = "";
	private String chat_room_id;
	private String user_id;
	private String am_id;
	private String action;
	private JsonObjectWrapper jsonObject;
	
	/**
	 * Every field is assigned, but only the ones matching the action are sent, so the others may
	 * be null.
	 */
	public void setParamentes(String admin_id,
							  String msg,
							  String chat_room_id,
							  String user_id,
							  String am_id,
							  String action){
		this.admin_id = admin_id;
		this.user_id = user_id;
		this.chat_room_id = chat_room_id;
		this.am_id = am_id;
		this.action = action;
		this.msg = msg;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		// action must not be null, because the equals checks below would throw a
		// NullPointerException outside the try block.
		queryParameters.add(new BasicNameValuePair("action", action));
		// "send" posts chat_room_id, user_id and msg. "list" and "count" post admin_id. "readed"
		// and "delete" post am_id. Any other action posts action alone.
		if(action.equals("send")){
			queryParameters.add(new BasicNameValuePair("chat_room_id", chat_room_id));
			queryParameters.add(new BasicNameValuePair("user_id", user_id));
			queryParameters.add(new BasicNameValuePair("msg", msg));
		}
		if(action.equals("list") || action.equals("count")){
			queryParameters.add(new BasicNameValuePair("admin_id", admin_id));
		}
		if(action.equals("readed") || action.equals("delete")){
			queryParameters.add(new BasicNameValuePair("am_id", am_id));
		}
		
		HttpResponse request = api.postPath(IApi.Protocol.HTTP, PATH,queryParameters);
		String retJson = "";
		// Cleared before parsing so a caught error leaves getData returning null.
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
	 * Returns the reply of the latest action, or null if that request failed.
	 */
	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
