/*
 * Manages a store's custom goods categories through one endpoint: listing, adding and deleting,
 * chosen by the action string. setParamentes stores all seven values, and doExecute sends only the
 * subset each action needs. It then posts the request, removes byte-order marks and keeps the
 * parsed reply for getData; that reply is cleared at the start of each run.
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
 * 添加自定义分类,删除,取分类列表,商品的自定义分类都用此类
 * 
 */
public class BabyClassificationUseCase extends DefaultUseCase<IApi> {
    private static final String TAG = "BabyClassificationUseCase";
     public static final String PATH = "mapi_new/index.php?m=store&a=store_cate";
     private JsonObjectWrapper jsonObject;
	/**
	 * store_id and action are public, so callers can read or change them between setParamentes and
	 * the run.
	 */
	public String store_id;
	private String cate_name;
	private String cate_id;
	private String parent_id;
	/**
	 * Starts as "1", but setParamentes always overwrites it, even with null.
	 */
	private String if_show="1";
	private String sort_order;
	public String action;
    
    public void setParamentes(String store_id,String cate_name,String cate_id,String parent_id,String if_show,String sort_order,String action)
    {
          this.store_id=store_id;
          this.action=action;
          this.cate_name=cate_name;
          this.cate_id=cate_id;
          this.parent_id=parent_id;
          this.if_show=if_show;
          this.sort_order=sort_order;
      
    }
	@Override
	protected void doExecute() {
		jsonObject = null;
		List<NameValuePair> queryParameters = Lists.newArrayList();
		 // "show" sends store_id and action. "add" sends action, store_id, cate_name, parent_id,
		 // if_show and sort_order, but no cate_id. "delete" sends only action and cate_id. Any
		 // other action adds nothing, and the request is still posted with an empty list.
		 if(action.equals("show")){
				  queryParameters.add(new BasicNameValuePair("store_id", this.store_id));
				  queryParameters.add(new BasicNameValuePair("action","show"));
		 }
		 else if(action.equals("add")){
			 queryParameters.add(new BasicNameValuePair("action", action));
			 queryParameters.add(new BasicNameValuePair("store_id", this.store_id));
			 queryParameters.add(new BasicNameValuePair("cate_name", this.cate_name));
			 queryParameters.add(new BasicNameValuePair("parent_id", this.parent_id));
			 queryParameters.add(new BasicNameValuePair("if_show", this.if_show));
			 queryParameters.add(new BasicNameValuePair("sort_order", this.sort_order));
		 }
		 else if(action.equals("delete")){
			 queryParameters.add(new BasicNameValuePair("action","delete"));
			 queryParameters.add(new BasicNameValuePair("cate_id", this.cate_id));
		}
        HttpResponse httpResponse = this.api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		// Errors are printed, so a failed run leaves getData returning null.
		try {
			String  retjson=EntityUtils.toString(httpResponse.getEntity());
			retjson=retjson.replaceAll("\ufeff", "");
			jsonObject = new JsonObjectWrapper(retjson);
			
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
			e.printStackTrace();
		}
	}
	
	

	public JsonObjectWrapper getData()
	{
		return jsonObject;
	}

}
