package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 品牌专区: the brand stores, all at once (no paging). The reply is a JSON array of
 * {store_id, brand_name, store_logo, brand_pic, brand_order}, like the expert and guarantee
 * store lists.
 */
public class GetBrandZoneUseCase extends DefaultUseCase<IApi> {
	private static final String TAG = "GetBrandZoneUseCase";
	public static final String PATH = "mapi_new/index.php?m=store&a=get_brand_store";

	private String message;

	@Override
	protected void doExecute() {
		List<NameValuePair> params = Lists.newArrayList();
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, params);
		try {
			message = EntityUtils.toString(response.getEntity());
			message = message.replaceAll("\ufeff", "");
			// The store lists come as a bare array; an enveloped reply is unwrapped to its data.
			if (message.trim().startsWith("{")) {
				JsonObjectWrapper jsonObject = new JsonObjectWrapper(message);
				message = jsonObject.isNull("data") ? null : jsonObject.get("data").toString();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			message = null;
		}
	}

	/**
	 * The JSON array text of the brand stores, or null when nothing usable came back.
	 */
	public String getData() {
		return message;
	}
}
