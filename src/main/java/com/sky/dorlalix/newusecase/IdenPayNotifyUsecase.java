/*
 * Posts an empty form to the store identity-pay notify endpoint and keeps the reply as cleaned
 * text and as parsed JSON. There are no parameters to set: construct it, let doExecute run, then
 * read getData or getMessage.
 */
package com.sky.dorlalix.newusecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class IdenPayNotifyUsecase extends DefaultUseCase<IApi>{
    private static final String TAG = "IdenPayNotifyUsecase";
    public static final String PATH = "mapi_new/index.php?m=store&a=idenPayNotify";
	public static final String PARA_FORM_JSON = "json";
	/** json对象 */
	private JsonObjectWrapper jsonObject;

	

	private String message;

	public IdenPayNotifyUsecase() {
		
	}

	@Override
	protected void doExecute() {

		// The list stays empty; the request carries no form fields.
		List<NameValuePair> queryParameters = Lists.newArrayList();
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		// Only jsonObject is reset here; message is not, so if reading the body fails, getMessage
		// still returns the text from an earlier run.
		jsonObject = null;
		try {
			message = EntityUtils.toString(response.getEntity());
			// Drops U+FEFF characters so the parser does not fail on a leading byte order mark.
			message = message.replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retjson：" + message);
			jsonObject = new JsonObjectWrapper(message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error." + e.getMessage());
			e.printStackTrace();
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}
	
	public String getMessage()
	{
		return message;
	}
}
