/*
 * Sends one chat text message by posting five form fields and keeps the raw reply body as a
 * string. Values are set with setParamentes; because they are public fields, they can also be
 * assigned directly before execution. The reply is not interpreted here: getResult hands the
 * BOM-stripped body to the caller. Any failure while reading it is rethrown as an unchecked
 * RuntimeException.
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

public class SendChatContentUseCase extends DefaultUseCase<IApi> {


	/** path of web service 服务地址 */
	public static final String PATH = "/mapi_new/index.php?m=chat&a=chat_to";

	/**
	 * Form field names used as the keys of the posted pairs; they are per-instance constants, not
	 * static ones.
	 */
	public final String TARGET_USER_ID = "target_user";
	public final String CURRENT_USER_ID = "current_user";
	public final String CONTENT = "content";
	public final String ADD_TIME = "add_time";
	public final String USER_ID = "user_id";

	public String target_user;
	public String current_user;
	public String content;
	public String add_time;
	public String user_id;
	/**
	 * Package-visible holder for the last reply body; null until a read succeeds.
	 */
	String message = null;

	public void setParamentes(String target_user, String current_user,
			String content, String add_time, String user_id) {
		this.target_user = target_user;
		this.current_user = current_user;
		this.content = content;
		this.add_time = add_time;
		this.user_id = user_id;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(TARGET_USER_ID, target_user));
		queryParameters
				.add(new BasicNameValuePair(CURRENT_USER_ID, current_user));
		queryParameters.add(new BasicNameValuePair(CONTENT, content));
		queryParameters.add(new BasicNameValuePair(ADD_TIME, add_time));
		queryParameters.add(new BasicNameValuePair(USER_ID, user_id));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		// Reset first so that a run which throws leaves no earlier reply behind for getResult.
		message = null;
		try {
			message = EntityUtils.toString(response.getEntity());
			message = message.replaceAll("\uFEFF", "");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getResult() {
		return message;
	}

}
