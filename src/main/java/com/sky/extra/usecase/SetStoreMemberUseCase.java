/*
 * Posts a store id and a user id to the store setStoreMember endpoint and keeps the BOM-stripped
 * reply text. Callers read the outcome through getMessage once doExecute has returned.
 * setParamentes must run first and takes the store id, then the user id. No JSON parse happens in
 * doExecute.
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

public class SetStoreMemberUseCase extends DefaultUseCase<IApi> {

	public final static String PATH = "mapi_new/index.php?m=store&a=setStoreMember";

	private String store_id;
    private String user_id;
	private JsonObjectWrapper jsonObject;
	
	String message=null;
  	
	public void setParamentes(String store_id,String user_id){
		this.store_id=store_id;
		this.user_id=user_id;
	}
	protected void doExecute() { 
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("store_id", store_id));


		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		try {
			message=EntityUtils.toString(response.getEntity()); 			
			message=message.replaceAll("\ufeff", ""); //BOM标签在文件开头，解析的json数据不正确，需要移除掉

 		} catch (Exception e) {
		}
		// Two cases end here as a connection-error business exception: a failed read leaves
		// message null, and an empty reply leaves it blank. Either way the exception is thrown
		// before anything is logged.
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
