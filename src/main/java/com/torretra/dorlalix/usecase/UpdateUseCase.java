/*
 * Fetches version data with a parameterless GET to the handle get_version endpoint. On status 200
 * it replaces the held JSON with its data object, which getResult returns. Status 300 raises a
 * service error carrying the server's msg, and any other status a plain service error. An empty
 * reply gives a connection error, and a JSONException while reading the reply gives a data-parse
 * error.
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

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class UpdateUseCase  extends DefaultUseCase<IApi>{
	
	/**
	 * 升级  mapi_new/index.php?m=handle&a=get_version
	 */
	public final static String PATH = "mapi_new/index.php?m=handle&a=get_version";
	
	
	
	private String resultString;

	private JsonObjectWrapper jsonObject;

	protected void doExecute() {

		try {
			List<NameValuePair> queryParameters = Lists.newArrayList();
			// An exception from the request is printed and swallowed. resultString then stays
			// null, and the check below turns that into a connection error.
			resultString = api.getPath(IApi.Protocol.HTTP, PATH, queryParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StringUtils.isEmpty(resultString)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}

		Log.d("ServiceAgreementCase", resultString);
		try {

			jsonObject = new JsonObjectWrapper(resultString);// 解析json串
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				jsonObject = jsonObject.getJSONObject("data");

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


	public JsonObjectWrapper getResult() {
		return jsonObject;
	}
	
	
	
	
}
