/*
 * Signs a user in by posting the username, password, device and coordinates set through
 * setParamentes, then parsing the reply. On status 200 the data object goes into a static field
 * shared by all instances. The login flag becomes 1, and the user id and profile fields are saved
 * as preferences; the password is kept only when remember-password is set. Status 600 stores only
 * the user id and leaves the flag at 0. Status 300 raises a service error with the server's msg,
 * and any other status resets the flag and raises a plain service error.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.ralvetor.android.R;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/** 登录的业务 */
public class LoginUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "mapi_new/index.php?m=user&a=login_sp";
	private String username;
	private String password;
	private String device;
	private String latitude;
	private String longitude;
	private boolean isRemberPassowrd;
	private JsonObjectWrapper jsonObject;
	private JsonObjectWrapper jsonArray;
	private String status;
	private boolean isLoginSuccess;
	private Context context;
	/**
	 * Static, so getData on any instance returns the data of the most recent 200 or 600 reply,
	 * even after a later failed attempt.
	 */
	private static JsonObjectWrapper sessionData;

	/**
	 * Holds the inputs for the next doExecute. isRemberPassowrd decides whether the password is
	 * stored after a 200 reply.
	 */
	public void setParamentes(String userName, String password,
			boolean isRemberPassowrd, String latitude, String longitude, String device,
			Context context) {
		this.username = userName;
		this.password = password;
		this.device = device;
		this.isRemberPassowrd = isRemberPassowrd;
		this.latitude = latitude;
		this.longitude = longitude;
		this.context = context;
	}

	@Override
	protected void doExecute() {
		// Reset first so that a failed run never reports success left over from an earlier one.
		isLoginSuccess = false;
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("username", username));
		queryParameters.add(new BasicNameValuePair("password", password));
		queryParameters.add(new BasicNameValuePair("latitude", latitude));
		queryParameters.add(new BasicNameValuePair("longitude", longitude));
		queryParameters.add(new BasicNameValuePair("device", device));
		HttpResponse result = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		String message = null;
		try {
			message = EntityUtils.toString(result.getEntity());
			// 删除ＢＯＭ头
		    message = message.replaceAll("\ufeff", "");

		} catch (Exception e) {
			
		}

		// A failed read leaves message null, because the catch above discards the error. That
		// surfaces here as a connection error.
		if (StringUtils.isEmpty(message)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
		Log.d("examplesoft", "login" + message);
		// json转对象
		try {
			jsonObject = new JsonObjectWrapper(message);
			// 登录成功，保存到Sharedprefernce到中
			status = jsonObject.getString("status");
			// 200 is the only status that sets isLoginSuccess. If any data field fails to read,
			// the run ends as a parse error, and the preferences saved before that field remain
			// written.
			if (status.equals("200")) {
				sessionData = jsonObject.getJSONObject("data");
				isLoginSuccess = true;
				// 保存用户名
				SharedPreferencesUtils.savePreference("USER_USERNAME",
						username);
				// 保存记住的用户名
				SharedPreferencesUtils.savePreference(
						"USER_USERNAME_REMBER", username);
				// 保存是否记住密码
				SharedPreferencesUtils.savePreference(
						"USER_REMBER_PASSWORD", isRemberPassowrd);
				//保存UserId
				SharedPreferencesUtils.savePreference(
						Constants.USER_ID, sessionData.getString("user_id"));

				// 保存登录图标
				SharedPreferencesUtils.savePreference("USER_ICON",
						sessionData.getString("icon"));
				// 保存店名
				SharedPreferencesUtils.savePreference("USER_STORE_NAME",
						sessionData.getString("store_name"));
				// 保存地址
				SharedPreferencesUtils.savePreference("USER_ADDRESS",
						sessionData.getString("address"));
				// 保存店logo
				SharedPreferencesUtils.savePreference(
						"USER_STORE_LOGO", sessionData.getString("store_logo"));
				// 保存Background
				SharedPreferencesUtils.savePreference(
						"USER_STORE_BACKGROUND", sessionData.getString("store_background"));

				// 保存区域名
				SharedPreferencesUtils.savePreference("USER_REGION_NAME",
						sessionData.getString("region_name"));
				// 保存店主
				SharedPreferencesUtils.savePreference("USER_OWNER_NAME",
						sessionData.getString("owner_name"));
				// 保存设备号
				SharedPreferencesUtils.savePreference("USER_BOX_NUMBER",
						sessionData.getString("box_number"));
				// 保存性别
				SharedPreferencesUtils.savePreference("USER_GENDER", sessionData.getString("gender"));
				
				//保存是否登录
				
				Constants.isLogined = 1;
				// 是否记住密码
				if (isRemberPassowrd) {
					// 保存密码
					SharedPreferencesUtils.savePreference("USER_PASSWORD",
							password);
					// 保存记住的密码
					SharedPreferencesUtils
							.savePreference("USER_PASSWORD_REMBER", password);

				} else {
					// Without remember-password, both password preferences are blanked. This
					// replaces any value kept from an earlier remembered login.
					SharedPreferencesUtils.savePreference("USER_PASSWORD", "");
					// 清空记住的密码
					SharedPreferencesUtils.savePreference("USER_PASSWORD_REMBER", "");

				}

				
				

			} else if (status.equals("300")) {
				String msg = jsonObject.getString("msg");
				throw MyErrorCode.SERVICE_ERROR.newBusinessException(
						R.string.validate_error2, msg);

			}else if (status.equals("600")) {
				// Status 600 saves the returned user id but sets the login flag to 0.
				// isLoginSuccess stays false and no exception is thrown, so callers tell this case
				// apart through getStatus.
				sessionData = jsonObject.getJSONObject("data");
				SharedPreferencesUtils.savePreference(Constants.USER_ID,  sessionData.getString("user_id"));
				Constants.isLogined = 0;
			} 
			else {
				// The global flag is reset before throwing, so an unknown status also clears the
				// login flag from any earlier session in this process.
				Constants.isLogined = 0;
				throw MyErrorCode.SERVICE_ERROR.newBusinessException();
			}
		} catch (JSONException e) {
			// JSON failures are logged and reported as a data-parse error.
			Log.d("LoginUseCase", e.getMessage());
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}

	}

	public boolean isLoginSuccess() {
		return isLoginSuccess;
	}

	public JsonObjectWrapper getData() {
		return sessionData;
	}

	/**
	 * Null until a reply has been parsed. After a 300 reply it holds "300", even though doExecute
	 * threw.
	 */
	public String getStatus() {
		return status;
	}

}
