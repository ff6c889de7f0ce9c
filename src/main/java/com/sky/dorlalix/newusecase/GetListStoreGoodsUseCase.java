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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Sends a caller-built filter string as the json form field to a fixed server path and parses the
 * reply into a JsonObjectWrapper. setParamentes must be called before doExecute, since the filter
 * is dereferenced when the parameters are built.
 */
public class GetListStoreGoodsUseCase extends DefaultUseCase<IApi>{
	
	private static final String TAG="GetListStoreGoodsUseCase";
	public static final String PATH = "mapi_new/index.php?m=distribution&a=list_store_goods";
	public static final String PARA_FORM_JSON="json";
	private String json;
	private JsonObjectWrapper jsonObject;
	/**
	 * 设置参数
	 */
	public void setParamentes(String filterStr){
		json=filterStr;
	}
	@Override
	protected void doExecute() {
		List<NameValuePair> params = Lists.newArrayList();
		// json.toString() throws NullPointerException if setParamentes was never called or was
		// given null.
		params.add(new BasicNameValuePair(PARA_FORM_JSON, json.toString()));
		HttpResponse res = api.postPath(IApi.Protocol.HTTP, PATH, params);
		try {
			String message = EntityUtils.toString(res.getEntity());
			// Drops U+FEFF marks before parsing.
			message=message.replaceAll("\ufeff", "");
			LogUtil.i(TAG,"retjson："+message);
			jsonObject=new JsonObjectWrapper(message);//解析json
		} catch (ParseException e) {
			// Errors are logged and swallowed, so getData returns null after a first failed run
			// and a stale object after later ones.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
			e.printStackTrace();
		}
	}
	public JsonObjectWrapper getData(){
		return jsonObject;
	}
	
}
