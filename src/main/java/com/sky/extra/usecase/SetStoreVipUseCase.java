/*
 * Sends a store id, a user id and a vip class to the store setStoreVip endpoint in one form post.
 * It keeps the BOM-stripped reply text and its JSON parse for getMessage and getData.
 * setParamentes takes store id, user id and vip class in that order and must be called before
 * doExecute. The form fields go out in the order store_id, user_id, vip_class.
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
 * 设置店铺vip
 */
public class SetStoreVipUseCase extends DefaultUseCase<IApi> {

	public final static String PATH = "mapi_new/index.php?m=store&a=setStoreVip";

	private String store_id;//店铺id
	
	private String vip_class; //设置vip 等级
	
	private String user_id;//用户id
	
	private JsonObjectWrapper jsonObject;
	
	String message=null;
  	
	public void setParamentes(String store_id,String user_id,String vip_class){
		this.store_id=store_id;
		this.user_id=user_id;
		this.vip_class=vip_class;
	}
	protected void doExecute() { 
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("store_id", store_id));


		queryParameters.add(new BasicNameValuePair("user_id", user_id));

		queryParameters.add(new BasicNameValuePair("vip_class", vip_class));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		try {
			message=EntityUtils.toString(response.getEntity()); 			
			message=message.replaceAll("\ufeff", ""); //BOM标签在文件开头，解析的json数据不正确，需要移除掉

			// A parse failure is ignored, so the raw text stays available through getMessage. Only
			// an empty or unread body raises the connection error below.
			jsonObject = new JsonObjectWrapper(message);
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
