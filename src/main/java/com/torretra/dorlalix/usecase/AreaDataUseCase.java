/*
 * Sends a caller-built JSON string as the form_json parameter to the area-data handler and keeps
 * the parsed reply for getData. setParamentes stores the string. doExecute logs it, posts it,
 * removes byte-order marks and wraps the body.
 */
package com.torretra.dorlalix.usecase;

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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 查询地区数据
 * 
 */
public class AreaDataUseCase extends DefaultUseCase<IApi> {
    private static final String TAG = "QueryAreaUseCase";
     public static final String PATH = "mapi_new/index.php?m=handle&a=index&XDEBUG_SESSION_START=19192";
     public static final String PARA_FORM_JSON = "form_json";	
     private JsonObjectWrapper jsonObject;
	private String formJson;
    
    public void setParamentes(String filterStr)
    {
       this.formJson = filterStr;
    }
	@Override
	protected void doExecute() {
		// Cleared first, so a failed run leaves getData returning null instead of the previous
		// run's reply.
		jsonObject = null;
		List<NameValuePair> queryParameters = Lists.newArrayList();
        // formJson must be set before the run: calling toString on a null value throws
        // NullPointerException before any request is made.
        queryParameters.add(new BasicNameValuePair(AreaDataUseCase.PARA_FORM_JSON, this.formJson.toString()));
        LogUtil.i(TAG, "param:"+formJson.toString());
        HttpResponse httpResponse = this.api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		try {
			String  retjson=EntityUtils.toString(httpResponse.getEntity());
			retjson=retjson.replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retjson："+retjson);
			jsonObject = new JsonObjectWrapper(retjson);
			
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// Read and parse failures are printed, and JSON failures are also logged. None of them
			// reaches the caller.
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
			e.printStackTrace();
		}
	}
	
	

	public JsonObjectWrapper getData()
	{
		return jsonObject;
	}

}
