/*
 * Builds a query description for a generic handle endpoint and parses the reply into a JSONObject.
 * Number picks the query. Value 1 asks for ecm_goods_prop rows with status 1, ordered by
 * sort_order descending. Value 2 asks for ecm_goods_prop_value rows with status 1 whose pid is the
 * prop_value_pid given to the constructor. Both ask for up to 9999 rows from offset 0. Read or
 * parse failures are rethrown as a RuntimeException.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QueryZhongZhiUseCase extends DefaultUseCase<IApi> {

	private int Number;
	private String prop_value_pid;
	public static final String PATH = "mapi_new/index.php?m=handle&a=index";
	public static final String PARA_FORM_JSON = "form_json";
	
	/**
	 * Formats to
	 * {"table":"ecm_goods_prop","fields":"*","limit":"9999","offset":"0","condition":[["status
	 * =","1"]],"order":"sort_order desc"}.
	 */
	String json = String.format("{" +
							   		"\"table\":\"%s\"," +
							   		"\"fields\":\"*\"," +
							   		"\"limit\":\"%s\"," +
							   		"\"offset\":\"%s\""+
							   		"%s" +
							   		"%s" +
							   		"}",
									"ecm_goods_prop","9999","0",
							   		",\"condition\":[[\"status =\",\"1\"]]",
							   		",\"order\":\"sort_order desc\"");	
	
	String json1 = String.format("{" +
							   		"\"table\":\"%s\"," +
							   		"\"fields\":\"*\"," +
							   		"\"limit\":\"%s\"," +
							   		"\"offset\":\"%s\""+
							   		"%s" +
							   		"%s" +
							   		"}",
									"ecm_goods_prop_value","9999","7",
							   		",\"condition\":[[\"pid =\",\"1\"],[\"status =\",\"1\"]]","");

	private JSONObject result;

	
	public QueryZhongZhiUseCase(int Number,String prop_value_pid){
		this.Number = Number;
		this.prop_value_pid = prop_value_pid;
	}

	@Override
	protected void doExecute() {

		List<NameValuePair> queryParameters = Lists.newArrayList();
		// Any Number other than 1 or 2 posts the request with no form_json field.
		if(Number==1){
			queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, json.toString()));

		}else if(Number==2){
			// Built per run, because the pid comes from the constructor. For prop_value_pid 5 the
			// condition is [["pid =","5"],["status =","1"]]; the value is inserted as is, without
			// escaping.
			String json1 = String.format("{" +
							   		"\"table\":\"%s\"," +
							   		"\"fields\":\"*\"," +
							   		"\"limit\":\"%s\"," +
							   		"\"offset\":\"%s\""+
							   		"%s" +
							   		"}",
									"ecm_goods_prop_value","9999","0",
							   		",\"condition\":[[\"pid =\",\""+prop_value_pid+"\"],[\"status =\",\"1\"]]");
			queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, json1.toString()));
		}
			HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
			try {
				String retjson = EntityUtils.toString(response.getEntity()).replaceAll("\ufeff", "");
				this.result = new JSONObject(retjson);
			} catch (Exception e) {
				e.printStackTrace();
				// Rethrowing lets the failure reach the caller instead of leaving result null.
				throw new RuntimeException(e);
			}
			
	}
	public JSONObject getResult(){
		return result;
		
	}
}
