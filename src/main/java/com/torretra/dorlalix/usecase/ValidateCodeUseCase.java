/*
 * Requests a registration verification code for one account by posting it through postPath2 to the
 * user register_valid_code endpoint. setParamentes must supply the account before execution. An
 * empty or unreadable body gives a connection error. Status 300 raises a service error carrying
 * the server's msg, and another status a plain service error. A JSONException while reading the
 * reply gives a data-parse error.
 */
package com.torretra.dorlalix.usecase;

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

/**
 * 验证码获取
 * 
 * 请求参数： account(用户账号)
 * 
 * 返回参数： status：200 msg | status：300 msg
 * 
 * 请求URL：mapi_new/index.php?m=user&a=register_valid_code
 * 
 */
public class ValidateCodeUseCase extends DefaultUseCase<IApi> {

	/**
	 * 获取注册验证码接口
	 */
	public final static String PATH = "mapi_new/index.php?m=user&a=register_valid_code";
	/**
	 * The m and a values reach the server through the query string in PATH; the form body carries
	 * only account.
	 */
	public final static String PARA_M = "m";
	public final static String PARA_A = "a";

	private String acount;// 用户账号 

	private JsonObjectWrapper jsonObject;

	private JsonObjectWrapper jsonArray;

	public void setParamentes(String acount) {

		this.acount = acount;

	}

	protected void doExecute() {

		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("account", acount));
		HttpResponse response = api.postPath2(IApi.Protocol.HTTP, PATH,
				queryParameters);
		String message=null; 
		// Read failures are swallowed, so message stays null. The check below then reports a
		// connection error instead of an I/O exception.
		try {
			message=EntityUtils.toString(response.getEntity());  
			message=message.replaceAll("\ufeff", ""); //BOM标签在文件开头，解析的json数据不正确，需要移除掉
		} catch (Exception e) {
		}
		
		if (StringUtils.isEmpty(message)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}

		try {

			jsonObject = new JsonObjectWrapper(message);
			String status = jsonObject.getString("status");
			// On success the server's msg is shown as a toast, and the parsed response is kept
			// for the caller through getData().
			if (status.equals("200")) { 
					ToastUtils.showToastOnUIThread(jsonObject.getString("msg"));  
			} else if (status.equals("300")) {
				String msg = jsonObject.getString("msg");
				throw MyErrorCode.SERVICE_ERROR.newBusinessException(
						R.string.validate_error2, msg);
			} else {
				throw MyErrorCode.SERVICE_ERROR.newBusinessException();
			}

		} catch (JSONException e) {
			Log.d("LoginUseCase", e.getMessage());
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
	}

	public JsonObjectWrapper getData() { 
			return this.jsonObject; 
	}

}
