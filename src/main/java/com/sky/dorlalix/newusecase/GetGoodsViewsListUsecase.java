/*
 * Posts a goods id plus limit and offset paging values to a fixed server path and parses the reply
 * as JSON. setParamentes stores the three values in public fields that doExecute copies into the
 * form parameters. getData returns the parsed object and getMessage the cleaned reply text.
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class GetGoodsViewsListUsecase extends DefaultUseCase<IApi>{
	public static final String PATH = "mapi_new/index.php?m=goods&a=get_goods_views_list";
	private static final String TAG="GetGoodsViewsListUsecase";
	/**
	 * Public, so callers may set these directly instead of through setParamentes.
	 */
	public String goods_id;
	public String limit;
	public String offset;
	String message;
	private JsonObjectWrapper jsonObject;
	/**
	 * 传递参数
	 */
	public void setParamentes(String goods_id, String limit, String offset){
		this.goods_id=goods_id;
		this.limit=limit;
		this.offset=offset;
	}
	@Override
	protected void doExecute() {
	    List<NameValuePair> params = Lists.newArrayList();
	    params.add(new BasicNameValuePair("goods_id", goods_id));
	    params.add(new BasicNameValuePair("limit", limit));
	    params.add(new BasicNameValuePair("offset", offset));
		HttpResponse res;
		res = api.postPath(IApi.Protocol.HTTP, PATH, params);
		try {
			message = EntityUtils.toString(res.getEntity());
			// Removes U+FEFF marks, which would otherwise sit before the opening brace and break
			// parsing.
			message=message.replaceAll("\ufeff","");
			LogUtil.i(TAG,"retjson："+message);
			jsonObject=new JsonObjectWrapper(message);//解析json
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// A parse failure is logged with its message but not rethrown, so getData may be null
			// while getMessage still holds the text.
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
			e.printStackTrace();
		}	
	}
	public JsonObjectWrapper getData(){
		return jsonObject;
	}
	public String getMessage(){
		return message;
	}
	
}
