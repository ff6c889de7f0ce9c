/*
 * Logs a user in by posting username, password, coordinates and device. On status "200" it copies
 * the returned profile into shared preferences and a static field, and sets Constants.isLogined to
 * 1. Status "300" becomes a SERVICE_ERROR carrying the server's msg, and any other status a plain
 * SERVICE_ERROR. An empty reply becomes CONNECTION_ERROR and a JSON parse failure becomes
 * DATA_PRASE_ERROR. setParamentes must be called before execution; isLoginSuccess and getData
 * report the outcome afterwards.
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

public class OldLoginUseCase extends DefaultUseCase<IApi>{
	public static final String PATH = "mapi_new/index.php?m=user&a=login";

	
	private JsonObjectWrapper jsonArray;
	private JsonObjectWrapper jsonObject;
	private boolean isLoginSuccess; 
	
	private String username;
	private String password;
	private boolean isRemberPassowrd;
	private String latitude,longitude,device;
	
	/**
	 * Static, so the data from the latest successful login is shared by every instance.
	 */
	private static JsonObjectWrapper sessionData;
	
	
	public void setParamentes(String username,String password,boolean isRemberPassowrd,String latitude,String longitude,String device){
		this.username = username;
		this.password = password;
		this.latitude = latitude;
		this.longitude = longitude;
		this.device = device;
		this.isRemberPassowrd = isRemberPassowrd;
	}

	@Override
	protected void doExecute() {
		// Reset first, so a failed run never reports an earlier success.
		isLoginSuccess = false;
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("username", username));
		queryParameters.add(new BasicNameValuePair("password", password));
		queryParameters.add(new BasicNameValuePair("latitude", latitude));
		queryParameters.add(new BasicNameValuePair("longitude", longitude));
		queryParameters.add(new BasicNameValuePair("device", device));
		
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		String message = null;
		// Any read failure is swallowed and leaves message null; the emptiness check below turns
		// that into CONNECTION_ERROR.
		try {
			message = EntityUtils.toString(response.getEntity());
			message = message.replaceAll("\ufeff", "");
		} catch (Exception e) {
		}
		if (StringUtils.isEmpty(message)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}

		Log.d("torretra", "login" + message);
		try {
			jsonObject = new JsonObjectWrapper(message);
			String status = jsonObject.getString("status");

			if (status.equals("200")) {
				sessionData = jsonObject.getJSONObject("data");
				// getData returns this same data object.
				jsonArray = sessionData;
				// The flag is set before the profile fields are read. A parse failure in the
				// copying below therefore throws DATA_PRASE_ERROR with the flag true and some
				// preferences already saved.
				isLoginSuccess = true;
				
				// The username is saved under two keys; only the password keys depend on the
				// remember choice.
				SharedPreferencesUtils.savePreference("USER_USERNAME",username);
				SharedPreferencesUtils.savePreference("USER_USERNAME_REMBER",username);
				//记住密码功能
				SharedPreferencesUtils.savePreference("USER_REMBER_PASSWORD",isRemberPassowrd);
				//USER_ID
				SharedPreferencesUtils.savePreference(Constants.USER_ID,sessionData.getString("user_id"));
				
				// Each profile field from data is copied into its own preference key for later
				// screens.
				SharedPreferencesUtils.savePreference("USER_ICON",sessionData.getString("icon"));//用户头像
				SharedPreferencesUtils.savePreference("USER_STORE_NAME",sessionData.getString("store_name"));//用户店名
				SharedPreferencesUtils.savePreference("USER_ADDRESS",sessionData.getString("address"));//用户地址
				SharedPreferencesUtils.savePreference("USER_STORE_LOGO",sessionData.getString("store_logo"));//商户logo
				SharedPreferencesUtils.savePreference("USER_STORE_BACKGROUND",sessionData.getString("store_background"));//商户background
				SharedPreferencesUtils.savePreference("USER_REGION_NAME",sessionData.getString("region_name"));//商户区域
				SharedPreferencesUtils.savePreference("USER_OWNER_NAME",sessionData.getString("owner_name"));//经营者姓名
				SharedPreferencesUtils.savePreference("USER_BOX_NUMBER",sessionData.getString("box_number"));//档口号
				SharedPreferencesUtils.savePreference("USER_GENDER",sessionData.getString("gender"));//性别
				
				//登录成功
				Constants.isLogined = 1;
				
				// With remember-password off, both password keys are overwritten with an empty
				// string, so no earlier password stays stored.
				if(isRemberPassowrd){
					//当记住密码被选中时	
					SharedPreferencesUtils.savePreference("USER_PASSWORD",password);
					SharedPreferencesUtils.savePreference("USER_PASSWORD_REMBER",password);
				}else{ 
					//当记住密码没被选中时
					SharedPreferencesUtils.savePreference("USER_PASSWORD","");
					SharedPreferencesUtils.savePreference("USER_PASSWORD_REMBER","");
				} 
				
			} else if (status.equals("300")) {
				String msg = jsonObject.getString("msg");
				//登录失败
				Constants.isLogined = 0;
				// The server's msg text is passed with the validate_error2 string resource so the
				// user sees the reason.
				throw MyErrorCode.SERVICE_ERROR.newBusinessException(R.string.validate_error2, msg);
			} else {
				//登录失败
				Constants.isLogined = 0;
				// Any status other than 200 or 300 gives a generic SERVICE_ERROR with no message.
				throw MyErrorCode.SERVICE_ERROR.newBusinessException();
			}

		} catch (JSONException e) {
			//登录失败
			Log.d("LoginUseCase", e.getMessage());
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
		
		
		

	}

	public boolean isLoginSuccess() {
		return isLoginSuccess;
	}

	public JsonObjectWrapper getData() {
		return jsonArray;
	}
}
