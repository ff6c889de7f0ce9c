/*
 * Registers the user's push-service ids with the server and keeps the raw reply text, without JSON
 * parsing, for getData. setParamentes stores the user id, push user id and channel id. doExecute
 * posts them to PATH, and the reply body, with byte-order marks removed, becomes message.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class BindBaiduPushUseCase extends DefaultUseCase<IApi> {
	private static final String TAG = "BaiduPushBindUseCase";

	public static final String PATH = "/mapi_new/index.php?m=user&a=bind_push";

	public static final String USER_ID = "user_id";

	private String userId;

	public static final String PUSH_USER_ID = "push_user_id";

	private String pushUserId;

	public static final String PUSH_CHANNEL_ID = "push_channel_id";

	private String pushChannelId;

	private String message;

	public void setParamentes(String userId, String pushUserId,
			String pushChannelId) {
		this.userId = userId;
		this.pushUserId = pushUserId;
		this.pushChannelId = pushChannelId;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		// userId.toString() throws NullPointerException if userId was never set. Null push ids, by
		// contrast, are passed into their pairs as they are.
		queryParameters.add(new BasicNameValuePair(
				BindBaiduPushUseCase.USER_ID, this.userId.toString()));
		queryParameters.add(new BasicNameValuePair(
				BindBaiduPushUseCase.PUSH_USER_ID, this.pushUserId));
		queryParameters
				.add(new BasicNameValuePair(
						BindBaiduPushUseCase.PUSH_CHANNEL_ID, this.pushChannelId));
		HttpResponse httpResponse;
		// Reset before the request, so a null response or a read failure leaves getData returning
		// null.
		message = null;
		try {
			httpResponse = this.api.postPath(IApi.Protocol.HTTP, PATH,
					queryParameters);
			if(httpResponse!=null){
				message =EntityUtils.toString(httpResponse.getEntity());
				message = message.replaceAll("\ufeff", "");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getData() {
		return message;
	}

}
