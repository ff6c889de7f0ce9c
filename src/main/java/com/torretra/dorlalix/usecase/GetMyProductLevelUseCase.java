/*
 * Asks the identity endpoint for a level record for one goods item and keeps the cleaned reply
 * text for getData. The user id sent is read from shared preferences on each run, and the goods id
 * is the one given to setParamentes. Read errors are printed and swallowed, while request failures
 * propagate.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;

import com.alibaba.fastjson.JSONException;
import com.google.androidlib.collection.Lists;
import com.torretra.dorlalix.ui.bean.RequestResult;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 获取宝贝等级接口
 */
public class GetMyProductLevelUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "/mapi_new/index.php?m=identity&a=get_identity_msg";

	public static final String USER_ID = "user_id";
	public static final String GOODS_ID = "goods_id";

	private String user_id;
	private String goods_id;
	private RequestResult ret;
	String message;

	/**
	 * Must run before execution so that goods_id is set when the request is built.
	 */
	public void setParamentes(String uid, String goodsid) {
		this.user_id = uid;
		this.goods_id = goodsid;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		// Read on every run, so a login change between runs is picked up.
		queryParameters.add(new BasicNameValuePair(USER_ID, SharedPreferencesUtils
				.loadPreference(Constants.USER_ID)));
		queryParameters.add(new BasicNameValuePair(GOODS_ID, goods_id));
		HttpResponse connection = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		HttpEntity entity;
		entity = connection.getEntity();
		try {
			message = EntityUtils.toString(entity);
			// Removes U+FEFF byte-order marks, and the text is kept unparsed.
			message = message.replaceAll("\ufeff", "");
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null until a body has been read. A failed read keeps the previous run's text.
	 */
	public String getData() {
		return message;
	}
}
