/*
 * Logs in with a union id: posts the user id, union id, coordinates and device to wxLogin, parses
 * the reply, and when status is "200" copies the user's profile from "data" into shared
 * preferences and sets the global Constants.isLogined flag. Callers set the parameters, run the
 * use case, then check isLoginSuccess and read either the raw text (getData) or the parsed reply
 * (getJsonObject). The "data" object is kept in a static field shared by all instances.
 */
package com.sky.dorlalix.newusecase;

import android.Constants;
import android.common.IApi;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;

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
 * 接口名： 微信登录接口 URL：/mapi_new/index.php?m=user&a=wxLogin 请求方式：http post 请求参数：user_id,
 * union_id, latitude, longitude, device
 * 登录成功时把返回的 data 中的用户信息(user_id, icon, store_name, address, store_logo, store_background,
 * region_name, owner_name, box_number, gender)存入本地配置
 */

public class WxLoginUsecase extends DefaultUseCase<IApi> {

	private JsonObjectWrapper jsonObject;

	public static final String PATH = "/mapi_new/index.php?m=user&a=wxLogin";

	/**
	 * Static, so the last successful login's data is visible to every instance and stays until
	 * another success overwrites it.
	 */
	private static JsonObjectWrapper sessionData;

	private static final String TAG = "WxLoginUsecase";

	private String user_id;

	private String union_id;

	private String device;

	/**
	 * Set true only after a reply with status "200" and never reset, so an instance that has
	 * logged in once stays true.
	 */
	public boolean isLoginSuccess = false;

	public WxLoginUsecase() {
	}

	private String longitude;

	private String latitude;

	/**
	 * Private and never assigned in this class, so it is always false.
	 */
	private boolean isRemberPassowrd = false;

	public void setParamentes(String user_id, String union_id, String latitude, String longitude, String device) {
		this.user_id = user_id;
		this.union_id = union_id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.device = device;
	}

	private String message;

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		queryParameters.add(new BasicNameValuePair("union_id", union_id));
		queryParameters.add(new BasicNameValuePair("latitude", latitude));
		queryParameters.add(new BasicNameValuePair("longitude", longitude));
		queryParameters.add(new BasicNameValuePair("device", device));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		try {
			message = EntityUtils.toString(response.getEntity());
			message = message.replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retjson：" + message);
			jsonObject = new JsonObjectWrapper(message);
			// Only the exact string "200" counts as success; any other status leaves
			// isLoginSuccess false and writes no preferences.
			if (jsonObject.getString("status").equals("200")) {
				sessionData = jsonObject.getJSONObject("data");
				isLoginSuccess = true;

				// USER_USERNAME is filled with store_name, the same value saved under
				// USER_STORE_NAME.
				SharedPreferencesUtils.savePreference("USER_USERNAME", sessionData.getString("store_name"));
				// Saved as true on every success, independent of isRemberPassowrd.
				SharedPreferencesUtils.savePreference("USER_REMBER_PASSWORD", true);
				SharedPreferencesUtils.savePreference(Constants.USER_ID, sessionData.getString("user_id"));
				SharedPreferencesUtils.savePreference("USER_ICON", sessionData.getString("icon"));
				SharedPreferencesUtils.savePreference("USER_STORE_NAME", sessionData.getString("store_name"));
				SharedPreferencesUtils.savePreference("USER_ADDRESS", sessionData.getString("address"));
				SharedPreferencesUtils.savePreference("USER_STORE_LOGO", sessionData.getString("store_logo"));
				SharedPreferencesUtils.savePreference("USER_STORE_BACKGROUND",
						sessionData.getString("store_background"));
				SharedPreferencesUtils.savePreference("USER_REGION_NAME", sessionData.getString("region_name"));
				SharedPreferencesUtils.savePreference("USER_OWNER_NAME", sessionData.getString("owner_name"));
				SharedPreferencesUtils.savePreference("USER_BOX_NUMBER", sessionData.getString("box_number"));
				SharedPreferencesUtils.savePreference("USER_GENDER", sessionData.getString("gender"));
				// Global login flag, set only after all profile values are saved.
				Constants.isLogined = 1;
				// Because isRemberPassowrd stays false, this branch runs on every successful login
				// and blanks both stored password entries.
				if (!isRemberPassowrd) {
					SharedPreferencesUtils.savePreference("USER_PASSWORD", "");
					SharedPreferencesUtils.savePreference("USER_PASSWORD_REMBER", "");
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// Errors are only printed; message keeps whatever text was read before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * Raw reply text with byte order marks removed, or null if reading failed.
	 */
	public String getData() {
		return message;
	}

	public JsonObjectWrapper getJsonObject() {
		return jsonObject;
	}

}
