/*
 * Posts edited chat-room settings (name, description, tags, an is_open flag and a dos value) for a
 * user and room, then keeps the server's parsed JSON reply. All seven inputs are set together by
 * setParamentes and sent as form fields by doExecute, and the result is read through getData.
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
 * 修改群聊信息
 * @ClassName: UpdateChatRoomUseCase
 */
public class UpdateChatRoomUseCase extends DefaultUseCase<IApi> {
	
	private final static String PATH = "mapi_new/index.php?m=chatroom&a=update_chat_room";
	private static final String TAG = "UpdateChatRoomUseCase";
	
	/**
	 * dos holds the value sent under the form key "do", which cannot be a Java field name because
	 * do is a reserved word.
	 */
	private String user_id,chat_room_id,name,desc,tags,is_open,dos;
	private JsonObjectWrapper jsonObject;
	
	public void setParamentes(String user_id,String chat_room_id,String name,
			String desc,String tags,String is_open,String dos){
		this.user_id = user_id;
		this.chat_room_id = chat_room_id;
		this.name = name;
		this.desc = desc;
		this.tags = tags;
		this.is_open = is_open;
		this.dos = dos;
	}
	
	@Override
	protected void doExecute() {
		// All seven fields are added with no null or empty check, whatever setParamentes was
		// given.
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		queryParameters.add(new BasicNameValuePair("chat_room_id",chat_room_id));
		queryParameters.add(new BasicNameValuePair("name",name));
		queryParameters.add(new BasicNameValuePair("desc",desc));
		queryParameters.add(new BasicNameValuePair("tags",tags));
		queryParameters.add(new BasicNameValuePair("is_open",is_open));
		queryParameters.add(new BasicNameValuePair("do",dos));
		// Cleared before the post, so if reading or parsing the reply fails, getData returns null
		// rather than an earlier reply.
		jsonObject = null;
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		
		try {
			
			String retJson = EntityUtils.toString(response.getEntity());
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

	public JsonObjectWrapper getData() {
		return jsonObject;
	}
}
