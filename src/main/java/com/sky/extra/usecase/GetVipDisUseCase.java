/*
 * Queries the store getVipDis endpoint for one store id and keeps the reply as BOM-stripped text
 * and as parsed JSON. setParamentes must be called before execution. After doExecute, getMessage
 * returns the text and getData the parsed object, which stays unset if the body is not valid JSON.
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
 * 查询商铺会员享有的折扣
 */
public class GetVipDisUseCase extends DefaultUseCase<IApi> {

	public final static String PATH = "mapi_new/index.php?m=store&a=getVipDis";

	private String store_id;//店铺id

	private JsonObjectWrapper jsonObject;
	
	String message=null;
  	
	public void setParamentes(String store_id){
		this.store_id=store_id;

	}
	protected void doExecute() { 
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("store_id", store_id));

		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		try {
			message=EntityUtils.toString(response.getEntity()); 			
			message=message.replaceAll("\ufeff", ""); //BOM标签在文件开头，解析的json数据不正确，需要移除掉

			jsonObject = new JsonObjectWrapper(message);
 		} catch (Exception e) {
		}
		// Only a null or empty body counts as a failure here. A non-empty body that failed to
		// parse passes this check and is still logged below.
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
