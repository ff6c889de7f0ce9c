package com.sky.dorlalix.newusecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 加盟会员: the stores that joined my store as its agents (dbn). The reply is a JSON array of
 * ExpertStoreDto {store_id, store_logo, store_name, real_name, brand_pic, level_data}, like the
 * guarantee and real-name store lists.
 */
public class GetUserDbnInfoUsecase extends DefaultUseCase<IApi> {
	private static final String TAG = "GetUserDbnInfoUsecase";
	public static final String PATH = "mapi_new/index.php?m=store&a=get_user_dbn_info";

	private String user_id;
	private String message;

	public void setParamentes(String user_id) {
		this.user_id = user_id;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> params = Lists.newArrayList();
		params.add(new BasicNameValuePair("user_id", user_id));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, params);
		try {
			message = EntityUtils.toString(response.getEntity());
			message = message.replaceAll("\ufeff", "");
			LogUtil.i(TAG, "retjson：" + message);
			// A bare array is kept as it is; an enveloped reply is unwrapped to its data.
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
	 * The JSON array text of the agent stores, or null when nothing usable came back.
	 */
	public String getData() {
		return message;
	}
}
