/*
 * Posts a user id and an item id to the album like-details endpoint, reads the whole response body
 * as a string and wraps it as JSON for getData. setParamentes must run before execution, and
 * getData gives a result only after a run. Parse, IO and JSON errors are only printed or logged,
 * leaving jsonObject as it was.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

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
 * 相册的点攒详情接口
 */
public class DynamicAlbumLikeModel extends DefaultUseCase<IApi> {

	/**
	 * 数据加载参数之 用户id
	 */
	public static final String PARA_USER_ID = "user_id";

	/**
	 * 数据加载参数之 商品id
	 */
	public static final String PARA_ITEM_ID = "item_id";

	/**
	 * 接口地址
	 */
	public static final String PATH = "mapi_new/index.php?m=album&a=album_like";

	/**
	 * Log tag for the response and parse-error messages.
	 */
	private static final String TAG = "GoodsLikeUseCase";

	/**
	 * 查询相应用户
	 */
	private String user_id;

	/**
	 * 查询相应商品
	 */
	private String item_id;

	/**
	 * 返回json对象
	 */
	private JsonObjectWrapper jsonObject;

	/**
	 * 请求参数对象
	 * 
	 * @param user_id
	 * @param item_id
	 */
	public void setParamentes(String user_id, String item_id) {
		// Both values must be non-null, because doExecute calls toString on each.
		this.user_id = user_id;
		this.item_id = item_id;

	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_USER_ID, user_id
				.toString()));
		queryParameters.add(new BasicNameValuePair(PARA_ITEM_ID, item_id
				.toString()));
		final HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		String json;
		try {
			// The body is logged before parsing, so malformed JSON still shows in the log.
			json = EntityUtils.toString(response.getEntity());
			LogUtil.e(TAG, "相册点赞详情接口查询返回数据！" + json);
			jsonObject = new JsonObjectWrapper(json);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error." + e.getMessage());

			e.printStackTrace();
		}

	}

	/**
	 * Null until a response has been parsed successfully.
	 */
	public JsonObjectWrapper getData() {
		return jsonObject;
	}

}
