/*
 * Fetches album details. doExecute posts the album id with the stored user id and parses the body
 * into object, which getObject returns.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.IApi.Protocol;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.text.TextUtils;

import com.google.androidlib.collection.Lists;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 获取专辑信息
 * 
 */
public class GetAlbumInfoUseCase extends DefaultUseCase<IApi> {

	public static final String PATH = "mapi_new/index.php?m=album&a=get_album_msg";
	private String userID;
	private String albumID;

	private JSONObject object;

	
	public JSONObject getObject() {	
		return object;
	}


	/**
	 * The userId argument is kept, but the request sends the user id from preferences instead.
	 */
	public GetAlbumInfoUseCase(String userId, String albumId) {
		this.userID = userId;
		this.albumID = albumId;
	}
	/**
	 * Leaves albumID null, and that null is then sent as the album_id value.
	 */
	public GetAlbumInfoUseCase() {

	}

	@Override
	protected void doExecute() {
		try {
			List<NameValuePair> queryParameters = Lists.newArrayList();
			queryParameters.add(new BasicNameValuePair("album_id", albumID));
			queryParameters.add(new BasicNameValuePair("user_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
			HttpResponse response = api.postPath(Protocol.HTTP, PATH,queryParameters);

			String message = EntityUtils.toString(response.getEntity());
			message = message.replaceAll("\ufeff", "");

			// An empty body, or any failure including a null response, sets object to null instead
			// of throwing.
			if (!TextUtils.isEmpty(message)) {
				object = new JSONObject(message);
			}else {

				object = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
	}
}
