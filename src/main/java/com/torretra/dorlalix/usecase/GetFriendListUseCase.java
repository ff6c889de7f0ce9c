/*
 * Posts a user id given at construction to the friend list endpoint and parses the reply into a
 * JSON wrapper. getResult gives the raw cleaned text and getData the parsed object, which is null
 * after a failed run.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetFriendListUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "mapi_new/index.php?m=chat&a=get_friend_list";
	private String message;
	private String userId;
	public static final String USER_ID = "user_id";
	public JsonObjectWrapper objectWrapper;

	/**
	 * The id is fixed for the life of this object, so a different user needs a new instance.
	 */
	public GetFriendListUseCase(String user) {
		userId = user;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void doExecute() {
		try {
			List<NameValuePair> queryParameters = Lists.newArrayList();
			queryParameters.add(new BasicNameValuePair(USER_ID, userId));
			HttpResponse connection = api.postPath(IApi.Protocol.HTTP, PATH,
					queryParameters);
			HttpEntity entity;
			entity = connection.getEntity();
			message = EntityUtils.toString(entity);
			// Removes U+FEFF byte-order marks so the JSON parser sees the opening brace first.
			message = message.replaceAll("\ufeff", "");
			objectWrapper = new JsonObjectWrapper(message);
			System.out.println(message);

		} catch (Exception e) {
			// A failed request or a reply that is no JSON leaves no data, so no earlier reply is
			// read as this one's.
			objectWrapper = null;
			e.printStackTrace();
		}

	}

	/**
	 * If the body was read but did not parse, this still returns that text while getData returns
	 * null.
	 */
	public String getResult() {
		return message;
	}

	public JsonObjectWrapper getData() {
		return objectWrapper;
	}
}
