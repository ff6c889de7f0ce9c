/*
 * Fetches a chat message count for one user. setUserId stores the id, and doExecute posts it and
 * keeps the reply body as a string for getResult.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ChatMessageCountUseCase extends DefaultUseCase<IApi> {
    public static final String PATH = "mapi_new/index.php?m=chat&a=message_count";
    public static final String USER_ID = "user_id";
    private String message;
    private String userId;
    
    public void setUserId(String userId)
    {
    	this.userId=userId;
    }
	@Override
	protected void doExecute() {
		try {
			List<NameValuePair> queryParameters=Lists.newArrayList();
			queryParameters.add(new BasicNameValuePair("user_id",userId));
			HttpResponse response=api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
			// The body is trimmed, then every byte order mark character is removed so the text
			// starts with the server payload.
			message=EntityUtils.toString(response.getEntity()).trim();
			message=message.replaceAll("\ufeff", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	public String getResult()
	{
		return message;
	}

}
