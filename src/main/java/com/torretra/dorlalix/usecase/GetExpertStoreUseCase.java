/*
 * Posts a limit and an offset to the expert store endpoint and keeps the reply body as text, with
 * byte-order marks removed, for getData. Errors while reading the body become a data parse
 * business exception thrown to the caller.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetExpertStoreUseCase extends DefaultUseCase<IApi> {
	private final static String TAG="GetExpertStoreUseCase";
	public static final String PATH = "mapi_new/index.php?m=store&a=get_expert_store";
	
	private String limit;
	private String offset;
	private String message;
	private String jsObjectWrapper;

	/**
	 * Both values are sent exactly as given, as strings, and must be set before execution.
	 */
	public void setParamentes(String lim, String off) {
		this.limit = lim;
		this.offset = off;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void doExecute() {
		// The request is outside the try, so its failures propagate. A failed read of the body is
		// reported as a parse error.
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("limit", limit));
		queryParameters.add(new BasicNameValuePair("offset", offset));
		HttpResponse connection = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		HttpEntity  entity;
		entity = connection.getEntity();
		try {
			// Reading the entity consumes its content stream, so the body is read only this once.
			message=EntityUtils.toString(entity);
			message = message.replaceAll("\ufeff", "");
			// message and jsObjectWrapper hold the same cleaned text, and neither is parsed as
			// JSON here.
			jsObjectWrapper=message;
		} catch (ParseException e) {
			e.printStackTrace();
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		} catch (IOException e) {
			e.printStackTrace();
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
	}

	
	/**
	 * Holds the text from the last run whose body was read, and stays null until then.
	 */
	public String getData(){
		return jsObjectWrapper;
	}
	
}
