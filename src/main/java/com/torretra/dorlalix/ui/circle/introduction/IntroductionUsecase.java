/*
 * Posts one store id to the single-store info endpoint and keeps the parsed JSON reply for
 * getData. setParamentes has to be called before the request runs, otherwise "store_id" is sent
 * with a null value. Read and parse failures are turned into a DATA_PRASE_ERROR business
 * exception.
 */
package com.torretra.dorlalix.ui.circle.introduction;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 查询单个店铺的简介信息
 **/
public class IntroductionUsecase extends DefaultUseCase<IApi> {
	public static final String PATH = "mapi_new/index.php?m=store&a=single_store_info&XDEBUG_SESSION_START=19192";

	private String user_id;

	public void setParamentes(String user_id) {
		this.user_id = user_id;
	}
	private JsonObjectWrapper jsonObject;
	String status;

	@Override
	protected void doExecute() {
		List<NameValuePair> parameters = Lists.newArrayList();
		// The store id is sent under the form field "store_id", even though the setter names it
		// user_id.
		parameters.add(new BasicNameValuePair("store_id", user_id));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, parameters);
		if (response != null && !response.equals("")) {
			try {
				String result = EntityUtils.toString(response.getEntity());
				// jsonObject is replaced only when reading and parsing both succeed.
				jsonObject = new JsonObjectWrapper(result);
			} catch (JSONException e) {
				Log.d("LoginUseCase", e.getMessage());
				throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
			} catch (ParseException e) {
				e.printStackTrace();
				throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
			} catch (IOException e) {
				e.printStackTrace();
				throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
			}
		} else {
			// A null response only logs, so jsonObject keeps whatever it held before, which is
			// null on a first run.
			Log.e("response", "response为空");
		}

	}

	public JsonObjectWrapper getData() {

		return jsonObject;
	}

	public String GetStatus() {
		return status;
	}

}
