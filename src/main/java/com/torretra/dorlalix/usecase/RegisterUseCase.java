/*
 * Sends a registration request to the server and interprets its JSON reply. The caller stores
 * account, password and code with setParamentes, and the inherited execution then runs doExecute.
 * doExecute posts those values together with location values read from static fields of
 * TabHostMainActivity. A status of "200" records the "data" object and sets the success flag. Any
 * other status, an empty body or unparsable JSON ends in a business exception, so getData and
 * isSuccess are meaningful only after a run that returned normally.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 注册
 */
public class RegisterUseCase extends DefaultUseCase<IApi> {

	/** path of web service 服务地址 */
	public static final String PATH = "mapi_new/index.php?m=user&a=register_sp";


	private String acount;
	private String password;
	
	private String code;

	private JsonObjectWrapper jsonObject;
	private JsonObjectWrapper jsonArray;

	/**
	 * Stays false until a reply with status "200" is parsed and is never set back to false, so a
	 * reused instance keeps true from an earlier successful run.
	 */
	private boolean isSuccess = false;


	public void setParamentes(String acount, String password,String code) {
		this.acount = acount;
		this.password = password;
		this.code=code;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("latitude", TabHostMainActivity.myLat+""));
		queryParameters.add(new BasicNameValuePair("longitude", TabHostMainActivity.myLng+""));
		queryParameters.add(new BasicNameValuePair("address", TabHostMainActivity.Address));
		queryParameters.add(new BasicNameValuePair("state", TabHostMainActivity.Area));
		queryParameters.add(new BasicNameValuePair("city", TabHostMainActivity.City));
		
		queryParameters.add(new BasicNameValuePair("account", acount));
		queryParameters.add(new BasicNameValuePair("password", password));
		queryParameters.add(new BasicNameValuePair("register_code", code));

		HttpResponse response = api.postPath2(IApi.Protocol.HTTP, PATH,	queryParameters);
		String ret = null;
		try {
			ret = EntityUtils.toString(response.getEntity());
			// Removes any U+FEFF byte-order marks, which would otherwise make the JSON parser
			// reject the text.
			ret=ret.replaceAll("\uFEFF","");
		} catch (Exception e) {

		}
		// A failed read is swallowed above and leaves ret null, so it is reported here as a
		// connection error, the same as an empty body.
		if (StringUtils.isEmpty(ret)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
		Log.d("mb", ret);
		
		try {
			jsonObject = new JsonObjectWrapper(ret);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				jsonArray=jsonObject.getJSONObject("data");
				isSuccess=true;
			} else if (status.equals("300")) {
				// Status "300" carries a server message in "msg", which is passed as the argument
				// for the validate_error2 string resource.
				String errors = jsonObject.getString("msg");
				throw MyErrorCode.SERVICE_ERROR
						.newBusinessException(R.string.validate_error2,
								errors);
			} else {
				throw MyErrorCode.SERVICE_ERROR.newBusinessException();
			}
		} catch (JSONException e) {
			Log.d("LoginUseCase", e.getMessage());
			// Any JSONException from parsing the body or reading "status" or "msg" ends here as a
			// data-parse error.
			throw MyErrorCode.DATA_PRASE_ERROR
					.newBusinessException();

		}
	}

	/**
	 * Returns the "data" object of the last successful reply, or null if no run has succeeded.
	 */
	public JsonObjectWrapper getData() {
		return jsonArray;
	}
	public boolean isSuccess() {
		return isSuccess;
	}


}
