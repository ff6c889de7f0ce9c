/*
 * Posts fixed values (limit 1, offset 0, user_id 75) to the single store info endpoint. It logs
 * the raw reply and prints its status, msg and data fields to standard output; nothing from the
 * reply is stored.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;
import android.net.ParseException;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TestUseCase extends DefaultUseCase<IApi> {
	public static final String PARA_FORM_JSON = "form_json";

	public static final String PATH = "mapi_new/index.php?m=store&a=single_info";

	private JSONObject formJson;
	private JsonObjectWrapper jsonObject;

	public void setParamentes(JSONObject formJson) {
		this.formJson = formJson;

	}

	@Override
	protected void doExecute() {
		/** <code>{
			"offset": 0,
			"limit": 1, "user_id": 75
		  } </code> */

		List<NameValuePair> values = Lists.newArrayList();
		// These literal strings match the JSON sample above, so every run sends the same request.
		values.add(new BasicNameValuePair("limit", "1"));
		values.add(new BasicNameValuePair("offset", "0"));
		values.add(new BasicNameValuePair("user_id", "75"));
		HttpResponse result = api.postPath(IApi.Protocol.HTTP, PATH, values);
		try {
			String json = EntityUtils.toString(result.getEntity());
			Log.d("fdfadsf", json);

			try {
				// Parsing uses a plain JSONObject. getString throws JSONException if any of the
				// three keys is missing, and that exception is only printed.
				JSONObject jsonobj = new JSONObject(json);
				System.out.println(jsonobj.getString("status")
						+ jsonobj.getString("msg")
						+ jsonobj.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (ParseException e) {
			// This ParseException is the android.net one imported above, not the Apache class that
			// the other use cases catch.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}

	public static void main(String[] args) {

	}
}
