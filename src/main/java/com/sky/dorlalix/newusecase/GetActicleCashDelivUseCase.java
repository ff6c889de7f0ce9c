/*
 * Requests one fixed server entry with an empty parameter list and unpacks its status-coded JSON
 * reply. Status 200 swaps the stored object for its data child and sets isSuccess. Status 300
 * throws a service error carrying the reply's msg. Any other status, an empty reply or unparseable
 * JSON throws too, so callers should read getData only after a run that did not throw.
 */
package com.sky.dorlalix.newusecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.ralvetor.android.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class GetActicleCashDelivUseCase extends DefaultUseCase<IApi> {

	private JsonObjectWrapper jsonObject;
	
	public static final String PATH = "mapi_new/index.php?m=handle&a=get_article_151";
	private boolean isSuccess = false;

	@Override
	protected void doExecute() {
		List<NameValuePair> params = Lists.newArrayList();
	
		String url = api.getPath(IApi.Protocol.HTTP, PATH, params);

		if (StringUtils.isEmpty(url))
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();

		// The string from getPath is parsed as the JSON reply itself.
		String retjson = url;
		Log.d("ServiceAgreementCase",retjson);
		try {
			jsonObject = new JsonObjectWrapper(retjson);
			String status = jsonObject.getString("status");
			if(status.equals("200")){
				// From here on getData holds only the payload, not status or msg.
				jsonObject = jsonObject.getJSONObject("data");
				isSuccess =true;
			}else if(status.equals("300")){
				String msg = jsonObject.getString("msg");
				throw MyErrorCode.SERVICE_ERROR.newBusinessException(R.string.validate_error2, msg);
			}else{
				throw MyErrorCode.SERVICE_ERROR.newBusinessException();
			}
		} catch (JSONException e) {
			Log.d("LoginUseCase", e.getMessage());
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
		
	}
	
	public JsonObjectWrapper getData(){
		return jsonObject;
	}
	
	public boolean isSuccess(){
		return isSuccess;
	}

}
