/*
 * Posts a user id with latitude and longitude strings to the location update endpoint. It keeps
 * both the reply text and its parsed form, and getData returns the parsed form. Failures are
 * printed, not thrown.
 */
package com.torretra.dorlalix.usecase;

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

/**
 * 更新用户的定位接口 参数user_id,latitude,longitude
 * 
 */
public class UpdateLoginStateUseCase extends DefaultUseCase<IApi> {

	private static final String TAG = "UpdateLoginStateUseCase";
	public static final String PATH = "mapi_new/index.php?m=user&a=location_update";
	/**
	 * Neither this field nor message is reset per run. After a failed read or parse, getData
	 * returns what an earlier run stored, or null if none did.
	 */
	private JsonObjectWrapper jsObjectWrapper;
	private String user_id;
	private String message;
	private String latitude;
	private String longitude;

	public final static String PARA_STORE_ID = "store_id";

	/**
	 * 设置参数
	 * 
	 * @param user_id
	 */
	public void setParamentes(String user_id, String latitude, String longitude) {
		this.user_id = user_id;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> values = Lists.newArrayList();
		values.add(new BasicNameValuePair("user_id", user_id));
		values.add(new BasicNameValuePair("latitude", latitude));
		values.add(new BasicNameValuePair("longitude", longitude));

		HttpResponse result = api.postPath(IApi.Protocol.HTTP, PATH, values);

		// A null response skips reading entirely and leaves both fields untouched.
		if(result != null)
		{
			try {
				message = EntityUtils.toString(result.getEntity());
				message = message.replaceAll("\ufeff", "");
				// The reply is parsed after U+FEFF marks are stripped, and the log line after it
				// runs only if parsing succeeded.
				jsObjectWrapper = new JsonObjectWrapper(message);
				LogUtil.e(TAG, "" + message);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * JSON数据结果
	 */
	public JsonObjectWrapper getData() {
		return jsObjectWrapper;
	}

}
