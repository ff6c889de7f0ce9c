/*
 * Use case that asks the server to send a password-reset code for a mobile number. doExecute posts
 * the number stored by setParamentes as "mobile" and then maps the response. An empty body becomes
 * a connection error and status "200" a toast of the server message. Status "300" becomes a
 * service error carrying that message, any other status a plain service error, and malformed JSON
 * a data parse error.
 */
package com.torretra.dorlalix.ui.login;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.common.util.ToastUtils;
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

public class FindPassPhoneCodeModels extends DefaultUseCase<IApi> {

	
	public static final String PATH = "mapi/index.php?m=user&a=forgotPasswordByMobileVerifyCode_sp";
	/**
	 * Set by setParamentes before execution; the activity passes the text of its account field.
	 */
	private String mobile;

	private JsonObjectWrapper jsonArray;
	private JsonObjectWrapper jsonObject;

	
	@Override
	protected void doExecute() {

		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("mobile", mobile));
		HttpResponse response = api.postPath2(
				IApi.Protocol.HTTP, PATH, queryParameters);
		String resultString = null;
		try {
			// A read failure leaves resultString null, so it is reported below as a connection
			// error.
			resultString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			// ignore cause it is already checked
		}
		if (StringUtils.isEmpty(resultString)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
		try {
			jsonObject = new JsonObjectWrapper(resultString);
			String code = jsonObject.getString("status");
			if(code.equals("200")){
				ToastUtils.showToastOnUIThread(jsonObject.getString("msg"));
			}else if(code.equals("300")){
				String message = jsonObject.getString("msg");
				throw MyErrorCode.SERVICE_ERROR.newBusinessException(
						R.string.validate_error2, message);
			}else{
				throw MyErrorCode.SERVICE_ERROR.newBusinessException();
			}

		} catch (JSONException e) {
			Log.d("LoginUseCase", e.getMessage());
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}

	}

	public void setParamentes(String phone) {
		this.mobile = phone;

	}



	public JsonObjectWrapper getData() {
		return jsonArray;
	}

}
