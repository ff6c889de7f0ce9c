/*
 * Posts a comment to the circle comment endpoint. setParamentes stores the target, type, user and
 * text. doExecute sends them as form pairs over HTTP via api.postPath and parses the response body
 * into a JsonObjectWrapper, which getData returns. setParamentes must be called before execution.
 * Parse and I/O failures become DATA_PRASE_ERROR business exceptions; a null response is only
 * logged, leaving getData with its earlier value.
 */
package com.torretra.dorlalix.ui.circle;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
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

/**
 * 发表评论
 *
 */
public class CommentUsecase extends DefaultUseCase<IApi> {
	private String target_id;
	private String type;
	private String user_id;
	/**
	 * Relative to the API host; the module and action are selected through the query string.
	 */
	public static final String PATH = "mapi/index.php?m=circle&a=add_comment";
	private String username;
	private String comment;
	private JsonObjectWrapper jsonObject;
	String status;



	/**
	 * goods_id is sent as the target_id form field.
	 */
	public void setParamentes(String goods_id, String type,
			String user_id,String username,String comment) {
        this.target_id = goods_id;
        this.type = type;
        this.user_id = user_id;
        this.username = username;
        this.comment = comment;
	}
	
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("target_id", target_id));
		queryParameters.add(new BasicNameValuePair("type", type));
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		queryParameters.add(new BasicNameValuePair("username", username));
		queryParameters.add(new BasicNameValuePair("comment", comment));
		
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		// A null response is only logged, and jsonObject keeps whatever it held before.
		if (response != null && !response.equals("")) {
			try {
				// Removes every U+FEFF byte-order-mark character from the body, since the JSON
				// parser would reject it.
				String jsonString = EntityUtils.toString(response.getEntity()).replaceAll("\uFEFF", "");
				 jsonObject = new JsonObjectWrapper(jsonString);
			} catch (JSONException e) {
				Log.d("LoginUseCase", e.getMessage());
				// JSON, HTTP parse and I/O errors all become business errors.
				throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
			} catch (ParseException e) {
				e.printStackTrace();
				throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
			} catch (IOException e) {
				e.printStackTrace();
				throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
			}
		}else{
			Log.e("response","response为空");
		}
	}

	
	public JsonObjectWrapper getData(){
		return jsonObject;
	}
	
	public String GetStatus() {
		
		return status;
	}
}
