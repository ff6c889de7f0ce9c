/*
 * Sends a store ID, and a status when present, to the store seven-day endpoint via the inherited
 * api, then stores the reply as cleaned text and as a parsed JSON object. Set parameters first,
 * let doExecute run, then read getData or getMessage. Each run nulls both results before reading,
 * so a failure never returns the previous reply.
 */
package com.sky.dorlalix.newusecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;
import android.text.TextUtils;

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

public class GetStoreSevenDayUseCase extends DefaultUseCase<IApi>{
    private static final String TAG = "SetStoreCodUseCAse";
    public static final String PATH = "mapi_new/index.php?m=store&a=get_store_seven_day";
	/** json对象 */
	private JsonObjectWrapper jsonObject;
    /** 店铺ID */
    private String store_id;
    /** 状态 */
    private String status;

	private String message;

    public void setParamentes(String store_id, String status) {
        this.store_id = store_id;
        this.status = status;
    }

    /**
     * Leaves status untouched, so a value set by the two-argument overload on this instance is
     * still sent.
     */
    public void setParamentes(String store_id)
    {
        this.store_id = store_id;
    }

    @Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("store_id", store_id));
        // TextUtils.isEmpty covers both null and "", so either value drops the status field from
        // the request.
        if(!TextUtils.isEmpty(status))
            queryParameters.add(new BasicNameValuePair("status", status));
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		jsonObject = null;
		message = null;
		try {
			// A read failure leaves message null; a parse failure leaves message set and
			// jsonObject null.
			message = EntityUtils.toString(response.getEntity());
			message = message.replaceAll("\ufeff", "");
            // This log line prints the outgoing parameter list, not the reply body.
            LogUtil.i("111", "queryParameters：" + queryParameters.toString());

			jsonObject = new JsonObjectWrapper(message);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "解析json出错!error." + e.getMessage());
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}

	public String getMessage()
	{
		return message;
	}
}
