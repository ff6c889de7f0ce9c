/*
 * Fetches one store's information for a given store and user and keeps the parsed reply. As a side
 * effect it saves the store's name, logo and background into shared preferences. Both ids must be
 * set before execution, through setParamentes or setUser_id, because toString is called on each.
 * Read and JSON failures are only logged. jsonObject then either keeps its earlier value or holds
 * the outer reply when only the inner parse fails.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;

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
 * 获取店铺信息
 *
 */
public class SingleStoreUseCase extends DefaultUseCase<IApi> {

	/** path of web service 服务地址 */
	public static final String PATH = "mapi_new/index.php?m=store&a=single_store_sp";

	/** storeId参数名 */
	public static final String PARA_STORE_ID = "store_id";

	public static final String PARA_USER_ID = "user_id";
	
	private static final String TAG = "SingleStoreUseCase";

	private String store_id;

	private String user_id;

	private JsonObjectWrapper jsonObject;

	public void setParamentes(String store_id, String user_id) {
		this.store_id = store_id;
		this.user_id = user_id;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_STORE_ID, store_id.toString()));
		queryParameters.add(new BasicNameValuePair(PARA_USER_ID, user_id.toString()));
		LogUtil.i(TAG, "param:" + queryParameters.toString());
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);

		try {
			String retJson = EntityUtils.toString(response.getEntity()).replaceAll("\uFEFF","");
			LogUtil.i("111", "retjson:" + retJson);
			jsonObject = new JsonObjectWrapper(retJson);
			// "data" is fetched as a string and parsed again as its own object, so the reply must
			// carry it in a form that getString can return as JSON text.
			String string = jsonObject.getString("data");
			JsonObjectWrapper oJson=new JsonObjectWrapper(string);
			if(oJson!=null){
				String name=oJson.getString("store_name");
				String log=oJson.getString("store_logo");
				// Saved under fixed preference keys, overwriting any values stored for an earlier
				// store.
				SharedPreferencesUtils.savePreference("STORE_NAME", name);
				SharedPreferencesUtils.savePreference("STORE_LOGO", log);
				SharedPreferencesUtils.savePreference("STORE_BACK", oJson.getString("store_background"));
			}
			
			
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

	public String getUser_id() {
		return user_id;
	}

	/**
	 * Lets the user id be replaced after setParamentes; the value in place when doExecute runs is
	 * the one that is sent.
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
