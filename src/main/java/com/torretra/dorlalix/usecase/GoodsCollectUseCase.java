/*
 * Posts a user id and an item id to the goods collect endpoint, logs the reply and parses it into
 * a JSON wrapper for getData. Read and parse errors are logged and swallowed, while request
 * failures propagate. The wrapper is not cleared between runs.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/*
 * 宝贝收藏详情信息获取
 * 
 */
public class GoodsCollectUseCase extends DefaultUseCase<IApi>{
	private static final String TAG = "GoodsCollectUseCase";
	public static final String PATH = "mapi_new/index.php?m=goods&a=goods_collect";
	
	public static final String PARA_ITEM_ID = "item_id";
	public static final String PARA_USER_ID = "user_id";
	
	private String item_id;
	private String user_id;
	private JsonObjectWrapper jsonObject;

	
	/**
	 * Takes the user first, then the item. Both must be set before execution, since doExecute
	 * calls toString on each.
	 */
	public void setParamentes(String userid, String itemid){
		this.user_id = userid;
		this.item_id = itemid;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_USER_ID, user_id.toString()));
		queryParameters.add(new BasicNameValuePair(PARA_ITEM_ID, item_id.toString()));
		HttpResponse connection = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		HttpEntity  entity;
		entity = connection.getEntity();
		try {
			String message=EntityUtils.toString(entity);
			// Strips U+FEFF byte-order marks so the parser sees the JSON object first.
			message = message.replaceAll("\ufeff", "");
			LogUtil.e(TAG,"宝贝收藏详情接口查询返回数据！"+message);
			jsonObject = new JsonObjectWrapper (message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e){
			LogUtil.e(TAG,"解析json出错!error."+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * After a failed read or parse, this still returns the previous run's object, or null if no
	 * reply has parsed yet.
	 */
	public JsonObjectWrapper getData(){
		return jsonObject;
	}
}
