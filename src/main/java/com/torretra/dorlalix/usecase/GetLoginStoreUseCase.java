/*
 * Posts a store id to the store login endpoint and keeps the reply body as text, with byte-order
 * marks removed, for getData. Read errors are printed and leave any earlier run's text in place,
 * while request failures propagate to the caller.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetLoginStoreUseCase extends DefaultUseCase<IApi> {
	private final static String TAG="GetLoginStoreUseCase";
	public static final String PATH = "/mapi_new/index.php?m=store&a=login_store";
	
	public static final String PARA_STORE_ID = "store_id";
	
	private String storeId;
	private String message;

	/**
	 * Must be called before execution, because doExecute calls toString on the id, and a missing
	 * id throws there before any request.
	 */
	public void setParamentes(String pStoreId) {
		this.storeId = pStoreId;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(PARA_STORE_ID, storeId.toString()));
		HttpResponse connection = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		HttpEntity  entity;
		entity = connection.getEntity();
		try {
			message=EntityUtils.toString(entity);
			message = message.replaceAll("\ufeff", "");
			// Logs the whole cleaned reply body under the class tag.
			LogUtil.e(TAG,""+message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	public String getData(){
		return message;
	}
	
}
