/*
 * Fetches one goods' details by id. doExecute posts goods_id, strips U+FEFF marks from the reply
 * and parses it into object, which getObject returns.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.IApi.Protocol;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取宝贝信息
 * 
 */
public class GetBadyInfoUseCase extends DefaultUseCase<IApi> {

	public static final String PATH = "mapi_new/index.php?m=goods&a=get_goods_msg";
	public static final String PARA_GOODS_ID = "goods_id";
	private String goods_id;

	private JSONObject object;

	public JSONObject getObject() {	
		return object;
	}


	public GetBadyInfoUseCase(String goods_id) {
		this.goods_id = goods_id;
	}
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		// goods_id must be non-null. Calling toString on null throws before object is reset, which
		// leaves any earlier object in place.
		queryParameters.add(new BasicNameValuePair("goods_id", goods_id.toString()));
		HttpResponse response = api
				.postPath(Protocol.HTTP, PATH, queryParameters);

		// Reset after the request, so a read or parse failure leaves getObject returning null.
		object = null;
		try {
			String message = EntityUtils.toString(response.getEntity());
			message = message.replaceAll("\ufeff", "");
			object = new JSONObject(message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
