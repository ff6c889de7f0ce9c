/*
 * Requests rows of the ecm_region table through a generic handle endpoint, using a form_json query
 * that selects every field with limit 9999 and offset 0. The no-argument constructor sets number
 * to 1, which queries rows whose parent_id is 0. The two-argument constructor stores a number and
 * builds a second query for children of the given parentId. The reply is parsed into a plain
 * JSONObject, which stays as it was on any failure.
 */
package com.torretra.dorlalix.usecase;

import android.common.Api;
import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class StoreEraUseCase extends DefaultUseCase<Api> {

	/** path of web service 服务地址 */
	public static final String PATH = "mapi_new/index.php?m=handle&a=index";

	/** form_json参数名 */
	public static final String PARA_FORM_JSON = "form_json";

	private String parentId;
	private String json2;

	/**
	 * Built for every instance at field initialization, giving
	 * {"table":"ecm_region","fields":"*","limit":"9999","offset":"0","condition":[["parent_id
	 * =","0"]]}.
	 */
	String json1 = String
			.format(
					"{\"table\":\"%s\",\"fields\":\"*\",\"limit\":\"%s\",\"offset\":\"%s\"%s%s}",
					"ecm_region", "9999","0",
					",\"condition\":[[\"parent_id =\",\"0\"]]", "");

	private int number;
	private JSONObject result;

	public StoreEraUseCase() {
		number = 1;
	}

	public StoreEraUseCase(int Number, String parentId) {
		this.number = Number;
		this.parentId = parentId;
		// parentId is placed between quotes, so "12" yields "condition":[["parent_id =","12"]].
		json2 = String
				.format(
						"{\"table\":\"%s\",\"fields\":\"*\",\"limit\":\"%s\",\"offset\":\"%s\"%s%s}",
						"ecm_region", "9999",  "0",
						",\"condition\":[[\"parent_id =\","
								+ "\""+parentId+"\""+"]]", "");
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();

		// With the two-argument constructor and a number of 1, json1 is sent and parentId is
		// ignored; any other number sends json2.
		if (number == 1) {
			queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON,
					json1.toString()));
		} else {
			queryParameters.add(new BasicNameValuePair(PARA_FORM_JSON,
					json2.toString()));
		}

		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);

		try {
			String retJson = EntityUtils.toString(response.getEntity())
					.replaceAll("\uFEFF", "");
			result = new JSONObject(retJson);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public JSONObject getResult() {
		return result;
	}

}
