/*
 * Sends a paged POST for the user's collected goods and keeps the parsed JSON reply for the caller
 * to read. setParamentes supplies limit and offset before execution, while the user id that is
 * sent comes from saved preferences. Before parsing, it strips byte-order marks from the body.
 * getData gives null until a reply has been parsed.
 */
package com.torretra.dorlalix.ui.box.entity;

import android.Constants;
import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class CollectbabyUsecase extends DefaultUseCase<IApi> {
	/**
	 * Same endpoint script as the store query, with a goods module and action.
	 */
	public final static String PATH="mapi/index.php?m=goods&a=search_collect_goods";
	private String limit;
	private String offset;
	private String user_id;
	String status;
	private JsonObjectWrapper jsonObject;
	public  void setParamentes(String limit,String offset,String user_id){
		this.limit=limit;
		this.offset=offset;
		this.user_id=user_id;
	}
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters=Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
		queryParameters.add(new BasicNameValuePair("limit", limit));
		queryParameters.add(new BasicNameValuePair("offset", offset));
		// The remote call runs synchronously inside doExecute, so the reply is parsed on the same
		// thread.
		HttpResponse response=api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		try {
			// With no response, only a log line is written and jsonObject keeps whatever it held
			// before, which is null on a first run.
			if(response!=null&&!response.equals("")){
				String jsonString = EntityUtils.toString(response.getEntity());//得到String字符串
				// 去掉BOM
				jsonString = jsonString.replaceAll("\ufeff","");
				jsonObject = new JsonObjectWrapper(jsonString);
			}else{
				//response为空
				Log.e("response","response为空");
			}
		} catch (JSONException e) {
			Log.d("LoginUseCase",e.getMessage());
			// Bad JSON becomes a business exception. Parse and IO errors are printed and also
			// become a business exception.
			throw   MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		} catch (ParseException e) {
			e.printStackTrace();
			throw   MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		} catch (IOException e) {
			e.printStackTrace();
			throw   MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
	}
	/**
	 * Returns the reply from the latest successful parse, or null if none has happened.
	 */
	public JsonObjectWrapper getData(){
		return jsonObject;
	}
	public String GetStatus(){
		return status;
	}
}
