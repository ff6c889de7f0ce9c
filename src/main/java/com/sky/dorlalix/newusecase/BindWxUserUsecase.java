/*
 * Sends a union id, user name and password as a UTF-8 form directly to the absolute bindWxUser URL
 * with its own HTTP client, bypassing the shared api object. The reply is kept twice: as raw text
 * through getData and as parsed JSON through getJsonObject. setParamentes must be called before
 * doExecute. Every exception is caught and printed, so callers see failures only as null or stale
 * results.
 */
package com.sky.dorlalix.newusecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.json.JsonObjectWrapper;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class BindWxUserUsecase extends DefaultUseCase<IApi>{
	public static final String PATH = "http://www.app.example/weixin/index.php/auth/bindWxUser";
	private static final String TAG = "NewWxUserUsecase";
	private String message;
	private JsonObjectWrapper jsonObject;
	private String unionId;
	private String user_name;
	private String password;
	public void setParamentes(String unionId, String user_name, String password) {
		this.unionId = unionId;
		this.user_name = user_name;
		this.password = password;
	}
	@Override
	protected void doExecute() {
		HttpPost httpRequest = new HttpPost(PATH);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unionId", unionId));
		params.add(new BasicNameValuePair("user_name", user_name));
		params.add(new BasicNameValuePair("password", password));
		// A new client is made on each run, and its connection manager is shut down in the finally
		// block, so no connection outlives doExecute, even when the request throws.
		SystemDefaultHttpClient httpClient = new SystemDefaultHttpClient();
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params,
					HTTP.UTF_8));
			HttpResponse httpResponse = httpClient
					.execute(httpRequest);
			// Only a 200 reply is read. Any other status leaves message and jsonObject untouched:
			// on a reused instance they still hold the previous run's values, and on a fresh one
			// they stay null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				message = EntityUtils.toString(httpResponse.getEntity());
				message = message.replaceAll("\uFEFF", "");
				LogUtil.i(TAG, "retjson："+message);
				// message is assigned before parsing, so if the body is not valid JSON getData
				// still returns it while getJsonObject keeps its earlier value.
				jsonObject = new JsonObjectWrapper(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}
	
	public String getData() {
		return message;
	}
	public JsonObjectWrapper getJsonObject() {
		return jsonObject;
	}

}
