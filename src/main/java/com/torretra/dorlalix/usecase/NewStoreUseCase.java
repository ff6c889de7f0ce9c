/*
 * Fetches statistics for one store by posting its store_id and parses the reply into a JSON
 * wrapper. setParamentes must be called first. getDataViews then returns the parsed object, or
 * null when reading or parsing failed, because the field is reset before the reply is read.
 */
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class NewStoreUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "mapi_new/index.php?m=store&a=get_store_statistics";
	private JsonObjectWrapper jsonObject;
	private String storeid;

	public void setParamentes(String storeid) {
		this.storeid = storeid;
	}

	@Override
	protected void doExecute() {

		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("store_id", storeid));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);

		jsonObject = null;
		try {
			// U+FEFF byte order marks are removed before parsing so that a BOM-prefixed body still
			// parses.
			String resultString = EntityUtils.toString(response.getEntity())
					.replaceAll("\ufeff", "");
			jsonObject = new JsonObjectWrapper(resultString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JsonObjectWrapper getDataViews() {
		return jsonObject;
	}
}
