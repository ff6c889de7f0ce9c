/*
 * Posts a goods id and a show flag to the goods endpoint, then checks the status in the JSON
 * reply. The caller sets both values with setPara before execution. doExecute sends the request,
 * strips byte-order marks from the body and parses it. The parsed reply stays in jsonObject for
 * getResult. Status 300 raises a service error that carries the server's msg, and any status other
 * than 200 raises a plain service error.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.ralvetor.android.R;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/** 商品上下架 */
public class GoodsStandUpAndDownUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "/mapi_new/index.php?m=goods&a=goods_if_show";
	public static final String IF_SHOW = "if_show";
	public static final String GOODS_ID = "goods_id";
	private String if_show;
	private String goodsId;
	private JsonObjectWrapper jsonObject;
	private String message;
	
	public void setPara(String if_show,String goodsId){
		this.if_show = if_show;
		this.goodsId = goodsId;
	}


	@Override
	protected void doExecute() {
		// Cleared first so that a failed read cannot leave an earlier run's body behind to pass
		// the empty check.
		message = null;
		try {
			List<NameValuePair> queryParameters = Lists.newArrayList();
			queryParameters.add(new BasicNameValuePair(IF_SHOW, if_show));
			queryParameters.add(new BasicNameValuePair(GOODS_ID, goodsId));
			HttpResponse result = api.postPath(IApi.Protocol.HTTP,
					PATH, queryParameters);
			message = EntityUtils.toString(result.getEntity());
			// 删除ＢＯＭ头
			message = message.replaceAll("\ufeff", "");

		} catch (Exception e) {
			// Network and read failures are only printed here. message then stays null, and the
			// empty check below turns that into a connection error.
			e.printStackTrace();
		}

		if (StringUtils.isEmpty(message)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
		try {
			jsonObject = new JsonObjectWrapper(message);
			String status = jsonObject.getString("status");
			// Status 200 means success. The branch is empty because the parsed reply is already
			// stored for getResult.
			if (status.equals("200")) {
			} else if (status.equals("300")) {
				String msg = jsonObject.getString("msg");
				throw MyErrorCode.SERVICE_ERROR.newBusinessException(
						R.string.validate_error2, msg);

			} else {
				throw MyErrorCode.SERVICE_ERROR.newBusinessException();
			}
		} catch (JSONException e) {
			// Parse failures are logged under the login tag and reported as a data-parse error.
			Log.d("LoginUseCase", e.getMessage());
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}

	}
	
	public JsonObjectWrapper getResult() {
		return this.jsonObject;
	}




}
