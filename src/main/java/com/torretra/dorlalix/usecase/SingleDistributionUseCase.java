/*
 * Posts a caller-supplied filter string as form_json to the single-goods distributor search
 * endpoint and keeps the parsed JSON reply. setParamentes must be called first, because doExecute
 * calls toString on the stored string. The result is cleared at the start of each run. Read, parse
 * and JSON failures are only logged, so getData returns null instead of throwing when anything
 * goes wrong.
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
 * 查找单个商品的分销商
 *
 */
public class SingleDistributionUseCase extends DefaultUseCase<IApi> {

	/** path of web service 服务地址 */
	public static final String PATH = "mapi_new/index.php?m=goods&a=goods_search_distribution";

	/** form_json参数名 */
	public static final String PARA_FORM_JSON = "form_json";
	
	private static final String TAG = "SingleDistributionUseCase";

	private String formJson;

	private JsonObjectWrapper jsonObject;

	public void setParamentes(String filterStr) {
		this.formJson = filterStr;
	}

	@Override
	protected void doExecute() {
		jsonObject = null;
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, formJson.toString()));
		LogUtil.i(TAG, "param:" + formJson.toString());
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,	queryParameters);
		
		
		try {
			// Byte-order marks are stripped, because a leading U+FEFF makes the reply invalid
			// JSON.
			String retJson = EntityUtils.toString(response.getEntity()).replaceAll("\uFEFF","");
			LogUtil.i(TAG, "retjson："+retJson);
			jsonObject = new JsonObjectWrapper(retJson);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// Only logged, so the caller learns of the failure solely through a null getData.
			LogUtil.e(TAG, "解析json出错!error."+ e.getMessage());
			e.printStackTrace();
		}
		
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
