/*
 * Loads a page of the logged-in user's photo album by posting the stored user id with a limit and
 * offset. doExecute reads the reply, strips byte-order marks and parses it into a JSON object for
 * getData. All failures, including failures of the request itself, are caught and printed. A
 * missing result is then raised as a data-parse error.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;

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

/** 我的相册详情 */
public class MyPhotoAlbumUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "mapi_new/index.php?m=album&a=my_album";
	public static final String PARA_FORM_JSON = "form_json";
	public String userid = "";
	public String queryParameters;
	public String limit = "";
	public String offset = "";
	private JsonObjectWrapper jsonObject;

	/**
	 * limit and offset are sent as given. They default to empty strings when this is not called.
	 */
	public void setMyPhotoAlbumUseCase(String user_id, String limit,
			String offset) {
		this.userid = user_id;
		this.limit = limit;
		this.offset = offset;
	}

	@Override
	protected void doExecute() {
		// Reset so that a failure in this run is caught by the null check below instead of
		// returning an older page.
		jsonObject = null;
		try {

			List<NameValuePair> queryParameters = Lists.newArrayList();

			// The id is read from preferences at request time, so it follows whichever user is
			// currently saved.
			queryParameters.add(new BasicNameValuePair("user_id",
					SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
			queryParameters.add(new BasicNameValuePair("limit", limit));
			queryParameters.add(new BasicNameValuePair("offset", offset));

			HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
					queryParameters);
			try {
				String retJson = EntityUtils.toString(response.getEntity());
				// 删除ＢＯＭ头
				retJson = retJson.replaceAll("\ufeff", "");
				
				jsonObject = new JsonObjectWrapper(retJson);
				
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// This outer catch also covers failures thrown by postPath. They end as the data-parse
			// error below rather than propagating.
			e.printStackTrace();
		}
		if (jsonObject == null) {
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}
}
