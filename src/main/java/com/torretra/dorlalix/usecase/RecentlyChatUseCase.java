/*
 * Fetches a user's recent chats by posting user_id and keeps the reply body as plain text. Byte
 * order marks are removed and the text is printed to standard output. Any failure, including a
 * null response or an unreadable body, becomes a CONNECTION_ERROR business exception. getResult
 * returns the raw text for the caller to parse.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RecentlyChatUseCase extends DefaultUseCase<IApi>{
	public static final String PATH = "mapi_new/index.php?m=chat&a=recently_chat";
	public static final String USER_ID = "user_id";
	
	private String userId;
	private String message;

	/**
	 * The user id is fixed at construction, so each instance queries a single user.
	 */
	public RecentlyChatUseCase(String userId) {
		this.userId = userId;
	}

	@Override
	protected void doExecute() {
		try{
			List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(USER_ID, userId));
	     HttpResponse result = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
	     message = EntityUtils.toString(result.getEntity());
	     message = message.replaceAll("\ufeff", "");
        System.out.println(message);
		}catch(Exception e){
			e.printStackTrace();
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
	}

	public String getResult() {
		return message;
	}
}
