/*
 * Logs the current user out by posting the stored user id to the logout endpoint. On status 200 it
 * clears local session state: it drops the API cookie store, sets the global login flag to 0 and
 * blanks the saved profile preferences. Saved credentials and the user id stay only when the
 * remember-password preference is true. Status 300 raises a service error carrying the server's
 * msg, other statuses raise a plain service error, and JSON failures raise a parse error.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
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

public class LogOutUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "mapi_new/index.php?m=user&a=logout";
	private boolean isRemberPassowrd;
	private JsonObjectWrapper jsonObject;

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		// The user id comes from the preference that LoginUseCase saves under Constants.USER_ID,
		// not from a setter.
		queryParameters
				.add(new BasicNameValuePair("user_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
		HttpResponse result = api
				.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		String message = null;
		try {
			message = EntityUtils.toString(result.getEntity());
			// 删除ＢＯＭ头
		    message = message.replaceAll("\ufeff", "");

		} catch (Exception e) {
			// Read failures are only printed. message stays null and becomes a connection error
			// below.
			e.printStackTrace();
		}

		if (StringUtils.isEmpty(message)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
		
		Log.d("LogOutCase", message);
		// json转对象
		try {
			jsonObject = new JsonObjectWrapper(message);
			if (jsonObject != null) {

				String status = jsonObject.getString("status");
				
				if (status.equals("200")) {
					// Clearing the cookie store and setting isLogined to 0 together mark this
					// client as logged out.
					api.setCookieStore(null);
					Constants.isLogined = 0;
					
					// 清空保存的用户信息
					SharedPreferencesUtils.savePreference("USER_ICON", "");
					SharedPreferencesUtils.savePreference("USER_STORE_NAME",
							"");
					SharedPreferencesUtils.savePreference("USER_ADDRESS",
							"");
					SharedPreferencesUtils.savePreference(
							"USER_STORE_LOGO", "");
					SharedPreferencesUtils.savePreference(
							"USER_STORE_BACKGROUND", "");

					SharedPreferencesUtils.savePreference("USER_REGION_NAME",
							"");
					SharedPreferencesUtils.savePreference("USER_OWNER_NAME",
							"");
					SharedPreferencesUtils.savePreference("USER_GENDER", "");
					SharedPreferencesUtils.savePreference("USER_BOX_NUMBER",
							"");
					// This is the flag LoginUseCase saved. When it is true, the username and
					// password are written back with their own loaded values, and the user id is
					// left as it is, so all three remain stored.
					boolean flag = SharedPreferencesUtils.loadPreferenceAsBoolean("USER_REMBER_PASSWORD");
					if (flag) {
						SharedPreferencesUtils.savePreference("USER_USERNAME",
								SharedPreferencesUtils.loadPreference("USER_USERNAME"));
						SharedPreferencesUtils.savePreference("USER_PASSWORD",
								SharedPreferencesUtils.loadPreference("USER_PASSWORD"));
					}else {
						// Without remember-password, the credentials and user id are blanked.
						// USER_USERNAME_REMBER and USER_PASSWORD_REMBER are not touched here.
						SharedPreferencesUtils.savePreference("USER_USERNAME",
								"");
						SharedPreferencesUtils.savePreference("USER_PASSWORD",
								"");
						SharedPreferencesUtils.savePreference(Constants.USER_ID,
								"");
					}

				
				} else if (status.equals("300")) {
					String msg = jsonObject.getString("msg");
					throw MyErrorCode.SERVICE_ERROR.newBusinessException(
							R.string.validate_error2, msg);

				} else {
					throw MyErrorCode.SERVICE_ERROR.newBusinessException();
				}

			}

		} catch (JSONException e) {
			// JSON failures are logged under the login tag and reported as a data-parse error.
			Log.d("LoginUseCase", e.getMessage());
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
	}
	public JsonObjectWrapper getResult() {
		return this.jsonObject;
	}

}
