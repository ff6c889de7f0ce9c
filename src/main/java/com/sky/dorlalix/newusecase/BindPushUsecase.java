/*
 * Registers push identifiers for a user by posting the user id and the two push ids to the
 * bind_push endpoint through the shared api object, then keeps the parsed JSON reply. Callers set
 * the three values with setParamentes before the use case runs doExecute, and read the result
 * afterwards with getData. Read and parse failures are only logged and printed, never thrown, so
 * getData returning null is the only failure signal.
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

public class BindPushUsecase extends DefaultUseCase<IApi> {

	public static final String PATH = "mapi_new/index.php?m=user&a=bind_push";
	public String user_id;
	public String push_user_id;
	public String push_channel_id;
	private static final String TAG = "BindPushUsecase";
	private JsonObjectWrapper jsonObject;

	public void setParamentes(String user_id, String push_user_id,
			String push_channel_id) {
		this.user_id = user_id;
		this.push_user_id = push_user_id;
		this.push_channel_id = push_channel_id;
	}

	@Override
	protected void doExecute() {
		HttpResponse httpResponse = null;

		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		queryParameters.add(new BasicNameValuePair("push_user_id", push_user_id));
		queryParameters.add(new BasicNameValuePair("push_channel_id", push_channel_id));

		httpResponse = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);

		String ret;
		// Cleared before parsing so that a failed read or parse leaves getData returning null
		// rather than the reply from an earlier run on this instance.
		jsonObject = null;
		try {
			ret = EntityUtils.toString(httpResponse.getEntity());
			// Removes every U+FEFF byte order mark character, which would otherwise sit in front
			// of the JSON text and make the parse fail.
			ret = ret.replaceAll("\uFEFF", "");
			LogUtil.i(TAG, "retjson：" + ret);
			jsonObject = new JsonObjectWrapper(ret);

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error." + e.getMessage());
			e.printStackTrace();
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}
}
