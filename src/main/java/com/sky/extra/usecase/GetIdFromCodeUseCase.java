/*
 * Posts a code and a user id to the extra_func getIdFromCode endpoint and keeps the raw reply text
 * for the caller to read through getMessage after execution. setParamentes must run first so that
 * both form fields are filled. doExecute reads the whole body and strips every U+FEFF character
 * from it, not only a leading one. An empty or unreadable body ends in a connection-error business
 * exception.
 */
package com.sky.extra.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 根据code获取用户id，原始响应由getMessage()返回
 */
public class GetIdFromCodeUseCase extends DefaultUseCase<IApi> {

	public final static String PATH = "mapi_new/index.php?m=extra_func&a=getIdFromCode";

	private String code;
	
	private String user_id;//用户id

	private JsonObjectWrapper jsonObject;
	
	String message=null;
  	
	public void setParamentes(String code,String user_id){
		this.code=code;
		this.user_id=user_id;
	}
	protected void doExecute() { 
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("code", code));
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		try {
			// Any failure while reading the body is swallowed here. message then stays null, and
			// the emptiness check below turns that into the connection error.
			message=EntityUtils.toString(response.getEntity()); 			
			message=message.replaceAll("\ufeff", ""); //BOM标签在文件开头，解析的json数据不正确，需要移除掉

 		} catch (Exception e) {
		}
		if (StringUtils.isEmpty(message)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}

		Log.d("torretra", "login"+message);
 	}

	public JsonObjectWrapper getData() { 
			return this.jsonObject; 
	}
	public String getMessage(){
		return message;
	}

}
