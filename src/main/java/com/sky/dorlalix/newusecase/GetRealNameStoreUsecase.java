/*
 * Posts limit and offset form fields to the store module's get_realname_store endpoint and keeps
 * the reply body as plain text for getData. No byte order mark is stripped and no JSON is parsed
 * here, so callers receive the body exactly as EntityUtils decoded it.
 */
package com.sky.dorlalix.newusecase;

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

public class GetRealNameStoreUsecase extends DefaultUseCase<IApi> {

	public String limit;
	public String offset;
	private JsonObjectWrapper jsonObject;
	public static final String PATH = "mapi_new/index.php?m=store&a=get_realname_store";

	private static final String TAG = "GetRealNameStoreUsecase";

	/**
	 * Both values are sent exactly as given.
	 */
	public void setParamentes(String limit, String offset) {
		this.limit = limit;
		this.offset = offset;
	}

	private String message;

	@Override
	protected void doExecute() {
		List<NameValuePair> params = Lists.newArrayList();

		params.add(new BasicNameValuePair("limit", limit));
		params.add(new BasicNameValuePair("offset", offset));
		// Cleared before the request, so a read failure leaves getData returning null rather than
		// an earlier reply.
		message = null;
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, params);
		try {
			message = EntityUtils.toString(response.getEntity());
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String getData() {
		return message;
	}

}
