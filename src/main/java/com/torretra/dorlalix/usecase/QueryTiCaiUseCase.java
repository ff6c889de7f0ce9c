/*
 * Posts one of two query descriptions to a generic handle endpoint and parses the reply into a
 * JSONObject. Each description is a JSON object naming a table, fields, limit, offset and
 * conditions. The constructor's Number picks the query. Value 1 sends the fixed ecm_gcategory
 * filter with parent_id 0, if_show 1 and store_id 0, sorted by sort_order ascending. Value 2 asks
 * for the rows whose parent_id equals the given cate_id. Any read or parse failure is rethrown as
 * a RuntimeException.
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

public class QueryTiCaiUseCase extends DefaultUseCase<IApi> {

	private int Number;
	public static final String PATH = "mapi_new/index.php?m=handle&a=index";
	public static final String PARA_FORM_JSON = "form_json";
	
	/**
	 * The fixed query used when Number is 1; limit 9999 with offset 0 asks for up to 9999 matching
	 * rows.
	 */
	String ticai_json0 = "{\n"
							+"  \"offset\" : \"0\",\n"
							+"  \"condition\" : [\n"
							+"    [\n"
							+"      \"parent_id =\",\n"
							+"      \"0\"\n"
							+"    ],\n"
							+"    [\n"
							+"      \"if_show =\",\n"
							+"      \"1\"\n"
							+"    ],\n"
							+"    [\n"
							+"      \"store_id =\",\n"
							+"      \"0\"\n"
							+"    ]\n"							
							+"  ],\n"
							+"  \"fields\" : \"*\",\n"
							+"  \"order\" : \"sort_order asc\",\n"
							+"  \"limit\" : \"9999\",\n"
							+"  \"table\" : \"ecm_gcategory\"\n"
							+"}";
	private String ticai_json1;
	
	private JSONObject result;
	
	/**
	 * ticai_json1 stays null with this constructor, so it pairs with Number 1.
	 */
	public QueryTiCaiUseCase(int Number){
		this.Number = Number;
	}
	
	public QueryTiCaiUseCase(int Number,String cate_id){
	    this.Number = Number;
	    
	    // For cate_id 12 this yields
	    // {"table":"ecm_gcategory","fields":"*","limit":"9999","offset":"0","condition":[["parent_id
	    // =","12"]]}. The final %s is empty, so no order key is added.
	    ticai_json1 = String.format("{" +
									"\"table\":\"%s\"," +
									"\"fields\":\"*\"," +
									"\"limit\":\"%s\"," +
									"\"offset\":\"%s\""+
									"%s" +
									"%s" +
									"}",
									"ecm_gcategory","9999","0",
									",\"condition\":[[\"parent_id =\",\""+cate_id+"\"]]",
									"");
	}
	
	@Override
	protected void doExecute() {

		List<NameValuePair> queryParameters = Lists.newArrayList();
		// Any Number other than 1 or 2 adds no form_json field, and the request is posted without
		// it.
		if(Number==1){
			queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, ticai_json0.toString()));
		}else if(Number==2)	{
			queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON, ticai_json1.toString()));
		}
			HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
			try {
				String retjson = EntityUtils.toString(response.getEntity()).replaceAll("\ufeff", "");
				
				this.result = new JSONObject(retjson);
			} catch (Exception e) {
				e.printStackTrace();
				// Wrapping the failure lets it reach the caller instead of silently leaving result
				// null.
				throw new RuntimeException(e);
			} 
		}

	public JSONObject getResult(){
			return result;
		}
}
