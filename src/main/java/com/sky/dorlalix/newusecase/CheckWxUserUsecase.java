/*
 * Posts a union id as a UTF-8 form directly to the absolute checkWxUser URL, using an HTTP client
 * created for each run. The reply is kept as raw text (getData) and as parsed JSON
 * (getJsonObject). setParamentes must be called before doExecute. Failures of any kind are only
 * printed, so callers see them as null or stale results.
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

public class CheckWxUserUsecase extends DefaultUseCase<IApi> {

	public static final String PATH = "http://www.app.example/weixin/index.php/auth/checkWxUser";
	private static final String TAG = "GetDbnStartUsecase";
	private String message;
	private JsonObjectWrapper jsonObject;
	private String unionId;

	public void setParamentes(String unionId) {
		this.unionId = unionId;
	}

	@Override
	protected void doExecute() {
		HttpPost httpRequest = new HttpPost(PATH);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unionId", unionId));
		// The client's connection manager is shut down in the finally block, so connections are
		// released even when execute or parsing throws.
		SystemDefaultHttpClient httpClient = new SystemDefaultHttpClient();
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params,
					HTTP.UTF_8));
			HttpResponse httpResponse = httpClient
					.execute(httpRequest);
			// Non-200 replies are skipped without resetting the fields. message is set before
			// parsing, so a malformed body still reaches getData.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				message = EntityUtils.toString(httpResponse.getEntity());
				message = message.replaceAll("\uFEFF", "");
				LogUtil.i(TAG, "retjson："+message);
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
