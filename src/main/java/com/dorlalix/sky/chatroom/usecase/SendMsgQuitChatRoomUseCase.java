/*
 * Posts a user id and chat-room id to the offline_room action and keeps the decoded JSON answer
 * for getData. The ids are stored by setParamentes and read when doExecute builds the form;
 * getData returns what that run parsed.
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
 * 退出聊天室
 * @ClassName: SendMsgQuitChatRoomUseCase
 */
public class SendMsgQuitChatRoomUseCase extends DefaultUseCase<IApi> {
	
	private final static String PATH = "mapi_new/index.php?m=chatroom&a=offline_room";
	private static final String TAG = "SendMsgQuitChatRoomUseCase";
	
	private String user_id,chat_room_id;
	private JsonObjectWrapper jsonObject;
	
	public void setParamentes(String user_id,String chat_room_id){
		this.user_id = user_id;
		this.chat_room_id = chat_room_id;
	}
	
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		queryParameters.add(new BasicNameValuePair("chat_room_id",chat_room_id));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		// Reset after the post returns, so a body that cannot be read or parsed leaves the answer
		// null rather than stale.
		jsonObject = null;
		
		try {
			
			String retJson = EntityUtils.toString(response.getEntity());
			// Every U+FEFF character is dropped, since JSON parsing would fail on one before the
			// opening brace.
			retJson = retJson.replaceAll("\uFEFF", "");
			LogUtil.i(TAG, "retJson:"+retJson);
			jsonObject = new JsonObjectWrapper(retJson);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
		}
	}

	/**
	 * Null until a run parses a reply successfully.
	 */
	public JsonObjectWrapper getData() {
		return jsonObject;
	}
}
