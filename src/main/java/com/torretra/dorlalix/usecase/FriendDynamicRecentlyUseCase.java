/*
 * Fetches a user's recent friend activity. doExecute posts the id given to setParamentes and
 * parses the reply into a JsonObjectWrapper, which getData returns.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.IApi.Protocol;
import android.common.usecase.DefaultUseCase;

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

public class FriendDynamicRecentlyUseCase extends DefaultUseCase<IApi> {

	public static final String PATH = "mapi_new/index.php?m=circle&a=friend_dynamic_recently";
	public static final String USER_ID = "user_id";
	private String userId;
	private JsonObjectWrapper jsonObject;

	public void setParamentes(String userId) {
		this.userId = userId;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(USER_ID, userId));

		// Reset first, so a read or parse failure leaves getData returning null rather than an
		// older reply.
		jsonObject = null;
		HttpResponse result = api.postPath(Protocol.HTTP, PATH,
				queryParameters);
		try {
			String message = EntityUtils.toString(result.getEntity());
			// Removes every U+FEFF byte order mark from the body before it is parsed.
			message = message.replaceAll("\ufeff", "");
			jsonObject = new JsonObjectWrapper(message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}
}
