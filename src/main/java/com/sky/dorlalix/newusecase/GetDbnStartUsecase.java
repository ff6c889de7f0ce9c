/*
 * Posts the user id set by setParamentes to a fixed server path and keeps the reply both as raw
 * text and as parsed JSON. setParamentes must run before doExecute; getData returns the text and
 * getJsonObject the parsed object.
 */
package com.sky.dorlalix.newusecase;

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

public class GetDbnStartUsecase extends DefaultUseCase<IApi>{
	public static final String PATH = "/mapi_new/index.php?m=user&a=getDbnstat";
	private static final String TAG="GetDbnStartUsecase";
	private String user_id;
	private String message;
	private JsonObjectWrapper jsonObject;
	
	/**
	 * 传递参数
	 */
	public void setParamentes(String user_id){
		this.user_id=user_id;
	}
	@Override
	protected void doExecute() {
	    List<NameValuePair> params = Lists.newArrayList();
	    params.add(new BasicNameValuePair("user_id", user_id));
	    HttpResponse res;
		res = api.postPath(IApi.Protocol.HTTP, PATH, params);
		try {
			message = EntityUtils.toString(res.getEntity());
			// Strips every U+FEFF byte-order mark so the JSON parser does not meet it at the start
			// of the text.
			message=message.replaceAll("\ufeff","");
			LogUtil.i(TAG,"retjson："+message);
			jsonObject=new JsonObjectWrapper(message);//解析json
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	public String getData(){
		return message;
	}
	public JsonObjectWrapper getJsonObject(){
		return jsonObject;
	}
}
