/*
 * Sends an add-friend request and keeps the parsed JSON reply for getData. A caller first sets the
 * users through one of the setParamentes overloads. doExecute then posts them to PATH, removes
 * byte-order marks, runs convertMsg so bare 200 or 300 codes become strings, and wraps the text.
 * The status field is shared between calls: it starts at "0" and is sent only when it equals "1".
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
 * 
 * @function 加好友UseCase
 *
 */
public class AddFriendUseCase extends DefaultUseCase<IApi>{
    private static final String TAG = "AddFriendUseCase";
    public static final String PATH = "mapi_new/index.php?m=chat&a=add_friend";
    public static final String PARA_CURRENT_USER = "current_user";	
    public static final String PARA_TARGET_USER = "target_user";  
    public static final String PARA_USER_ID = "user_id";	
    public static final String PARA_STATUS = "status";	
    private JsonObjectWrapper ret;
	private String currentUser;
	private String targetUser;
	private String userId;
	/**
	 * With the default "0", no status pair is sent. The three-argument overload does not reset
	 * this field, so a "1" from an earlier four-argument call stays in effect.
	 */
	private String status = "0";
	
	
	/**
	 * status保持为0,不随请求提交.
	 * @param currentUser   当前用户ID
	 * @param targetUser    要添加的好友ID
	 * @param userId        用户ID
	 */
    public void setParamentes(String currentUser,String targetUser,String userId){
    	this.currentUser = currentUser;
    	this.targetUser = targetUser;
    	this.userId = userId;
    }

	/**
	 * @param currentUser
	 * @param targetUser
	 * @param userId
	 * @param status   为"1"时随请求提交
	 */
    public void setParamentes(String currentUser,String targetUser,String userId,String status){
    	this.currentUser = currentUser;
    	this.targetUser = targetUser;
    	this.userId = userId;
    	this.status = status;
    }
    
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(
				AddFriendUseCase.PARA_CURRENT_USER, this.currentUser
						.toString()));
		queryParameters.add(new BasicNameValuePair(
				AddFriendUseCase.PARA_TARGET_USER, this.targetUser.toString()));
		queryParameters.add(new BasicNameValuePair(
				AddFriendUseCase.PARA_USER_ID, this.userId.toString()));
		
		if(status.equals("1"))
		queryParameters.add(new BasicNameValuePair(
				AddFriendUseCase.PARA_STATUS, this.status.toString().trim()));

		LogUtil.i(TAG, "param:" + queryParameters.toString());
		HttpResponse httpResponse = this.api.postPath(IApi.Protocol.HTTP,
				PATH, queryParameters);
		// On a read or parse failure the error is printed, and ret keeps its earlier value, which
		// is null on a first run.
		try {
			String retjson = EntityUtils.toString(httpResponse.getEntity());
			retjson = retjson.replaceAll("\ufeff", "");
			retjson = convertMsg(retjson);
			LogUtil.i(TAG, "retJson:" + retjson);
			ret = new JsonObjectWrapper(retjson);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error." + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 给未加引号的200和300加上引号，以免解析json报错
	 * @param retjson
	 * @return
	 */
	private  String convertMsg(String retjson) {
		// Each code is rewritten only when the body holds it unquoted and nowhere in quoted form.
		// For example, {"code":200} becomes {"code":"200"} because ":200" is followed by "}". Any
		// quoted "200" elsewhere skips the rewrite for the whole body. Values such as 1200 or 2001
		// are left alone, because the colon and a following comma, brace or bracket must border
		// the three digits directly.
		String samples= "200";
		if(retjson.contains(samples)){
			if(!retjson.contains("\""+samples+"\""))
			retjson = retjson.replaceAll("(:\\s*)" + samples + "(?=\\s*[,}\\]])", "$1\"" + samples + "\"");
		}
		String samples1= "300";
		if(retjson.contains(samples1)){
			if(!retjson.contains("\""+samples1+"\""))
			retjson = retjson.replaceAll("(:\\s*)" + samples1 + "(?=\\s*[,}\\]])", "$1\"" + samples1 + "\"");
		}
		return retjson;
	}

	public JsonObjectWrapper getData()
	{
		return ret;
	}
	
}
