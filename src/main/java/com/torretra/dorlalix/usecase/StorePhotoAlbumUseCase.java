/*
 * Posts a user id, limit and offset to the store album endpoint and keeps the parsed JSON reply
 * for getData. Callers set the three strings through setMyPhotoAlbumUseCase before running. Any
 * field left unset is sent as an empty string, because each one starts as "".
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

/**
 * 店铺相册
 * 
 * */
public class StorePhotoAlbumUseCase extends DefaultUseCase<IApi> {

	public static final String PARA_FORM_JSON = "form_json";

	public static final String PATH = "mapi_new/index.php?m=album&a=store_album";

	public String queryParameters;
	private JsonObjectWrapper jsonObject;

	public String userid = "";
	public String limit = "";
	public String offset = "";

	public void setMyPhotoAlbumUseCase(String user_id, String limit, String offset) {
		this.userid = user_id;
		this.limit = limit;
		this.offset = offset;
	}

	@Override
	protected void doExecute() {
		// Cleared first, so a failed send, read or parse makes getData return null rather than an
		// earlier run's reply.
		jsonObject = null;
		try {
			List<NameValuePair> values = Lists.newArrayList();
			values.add(new BasicNameValuePair("user_id", userid));
			values.add(new BasicNameValuePair("limit", limit));
			values.add(new BasicNameValuePair("offset", offset));
			HttpResponse result = api.postPath(IApi.Protocol.HTTP, PATH, values);
			try {

				// Every U+FEFF byte-order mark is stripped, so the text handed to
				// JsonObjectWrapper starts with the JSON itself.
				String json = EntityUtils.toString(result.getEntity()).replaceAll("\ufeff", "");
				jsonObject = new JsonObjectWrapper(json);

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// The outer catch covers failures from postPath itself and, like the inner ones, only
			// prints the trace.
			e.printStackTrace();
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}
}
