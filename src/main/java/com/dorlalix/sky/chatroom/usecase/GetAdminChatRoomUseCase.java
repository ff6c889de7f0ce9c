/*
 * Fetches the chat rooms a user created or manages, by posting the user id and keeping the parsed
 * JSON reply. setParamentes must be called first, and getData gives the result after execution.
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

/**
 * 获取用户创建/管理的群组列表
 */
public class GetAdminChatRoomUseCase extends DefaultUseCase<IApi>{
	
	
	private static final String TAG = "GetAdminChatRoomUseCase";
	private static final String PATH = "mapi_new/index.php?m=chatroom&a=get_admin_chat_rooms";
	
	private String user_id;
	private JsonObjectWrapper jsonObject;
	
	public void setParamentes(String user_id){
		this.user_id = user_id;
	}

	@Override
	protected void doExecute() {
		// The only parameter is user_id, taken from the last setParamentes call.
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		
		HttpResponse request = api.postPath(IApi.Protocol.HTTP, PATH,queryParameters);
		String retJson = "";
		try {
			// U+FEFF marks are removed before parsing. A ParseException, IOException or
			// JSONException is logged and leaves jsonObject unchanged.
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
	 * jsonObject is not reset per run, so after a failure this may still return an earlier reply.
	 */
	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
