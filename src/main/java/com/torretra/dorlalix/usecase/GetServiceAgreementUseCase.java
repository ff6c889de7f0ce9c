/*
 * Fetches the service agreement article with a GET that sends no parameters, then unwraps its data
 * object. Status "200" keeps the data object and sets isSuccess. Status "300" throws a service
 * error carrying the server's msg. Any other status, an empty reply or a JSON error throws a
 * business exception instead.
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

/**
 *  获取服务协议接口
 */
public class GetServiceAgreementUseCase extends DefaultUseCase<IApi>{

	public static final String PATH = "mapi_new/index.php?m=handle&a=get_article_1";
	
	private boolean isSuccess = false;
	
	private JsonObjectWrapper jsonObject;
	
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		String result = api.getPath(IApi.Protocol.HTTP,
				PATH, queryParameters);

		// api.getPath returns text here rather than a response entity, so an empty result is
		// treated as a connection failure.
		if (StringUtils.isEmpty(result)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
		Log.d("ServiceAgreementCase", result);

		try {

			jsonObject = new JsonObjectWrapper(result);
			String responseCode = jsonObject.getString("status") ;
			// 请求服务端成功
			if (responseCode.equals("200")) {
				// jsonObject is replaced by its own data member, so getData returns only that
				// inner object.
				jsonObject = jsonObject.getJSONObject("data");
				isSuccess = true;
			} else if (responseCode.equals("300")) {
				String erroMsg = jsonObject.getString("msg");
				throw MyErrorCode.SERVICE_ERROR.newBusinessException(R.string.validate_error2, erroMsg);

			} else {
				throw MyErrorCode.SERVICE_ERROR.newBusinessException();
			}

		} catch (JSONException e) {
			Log.d("LoginUseCase", e.getMessage());
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
	}


	public JsonObjectWrapper getData() {
		return jsonObject;
	}
	
	public boolean isSuccess(){
		return isSuccess;
	}
}
