/*
 * Sends a user's feedback text to the user endpoint and keeps the raw reply body as a string. The
 * caller sets the user id and the text with setParamentes. doExecute posts them, strips byte-order
 * marks and logs the reply. getData returns that string without any JSON parsing or status check.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MyFeedbackUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "/mapi_new/index.php?m=user&a=send_feedback";
	public static final String USER_ID = "user_id";
	public static final String FEEDBACK = "feedback";
	private String feedback;
	private String userid;
	private String message;
	
	private static final String TAG = "MyFeedbackUseCase";
	
	
	
	/**
	 * Both values must be non-null before doExecute, which calls toString on each.
	 */
	public void setParamentes(String UserId, String feedback) {
		this.userid = UserId;
		this.feedback = feedback;
		
	}



	@Override
	protected void doExecute() {
		
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(USER_ID, userid.toString()));
		queryParameters.add(new BasicNameValuePair(FEEDBACK, feedback.toString()));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		try {
			message = EntityUtils.toString(response.getEntity());
			// 删除ＢＯＭ头
			message = message.replaceAll("\ufeff", "");
	        LogUtil.e(TAG, ""+message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure clears message, so getData returns null for that run.
			message = null;
		}

	}
	
	public String getData(){
		return message;
	}

}
