/*
 * Fetches one product's details by posting the store id, the goods id and the saved user id, and
 * keeps the parsed JSON reply. The caller sets the two ids with setParamentes, while the viewer id
 * is read from shared preferences at request time. Read and JSON failures are only logged, and
 * jsonObject is not cleared beforehand. After a failed run, getData therefore returns whatever an
 * earlier successful run stored, or null on a first run.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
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
 * 获取单个商品
 *
 */
public class SingleGoodsUseCase extends DefaultUseCase<IApi> {

	/** path of web service 服务地址 */
	public static final String PATH = "mapi_new/index.php?m=goods&a=single_goods_sp";

	/** goodsid参数名 */
	public static final String PARA_GOODS_ID = "goods_id";
	/**
	 * Form key for the viewer's user id, which comes from the stored preference and not from
	 * setParamentes.
	 */
	public  static final String VIEWS_ID="views_id";
	
	private static final String TAG = "SingleGoodsUseCase";

	private String goods_id;

	public String store_id;

	private JsonObjectWrapper jsonObject;

	public void setParamentes(String goods_id, String store_id) {
		this.goods_id = goods_id;
		this.store_id = store_id;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("store_id", store_id));
		// goods_id must be non-null here because toString is called on it; store_id is passed as
		// it is.
		queryParameters.add(new BasicNameValuePair(PARA_GOODS_ID, goods_id.toString()));
		queryParameters.add(new BasicNameValuePair(VIEWS_ID, SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);

		try {
			String retJson = EntityUtils.toString(response.getEntity()).replaceAll("\uFEFF","");
			LogUtil.i("111", "retjson:" + retJson);
			jsonObject = new JsonObjectWrapper(retJson);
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

}
