/*
 * Asks the goods endpoint for the distance between a store and a latitude/longitude pair, which
 * the caller sets with setParamters before execution. doExecute logs the three parameters, posts
 * them, removes byte-order marks from the body, logs it and parses it into the JSON object that
 * getData returns. Read and parse failures raise no business exception; they are only printed, and
 * getData then returns null.
 */
package com.torretra.dorlalix.usecase;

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
 *  @fileName: MGetDistanceService.java
 *	@describe: 測量用戶與目標的距離
 */
public class MGetDistanceService extends DefaultUseCase<IApi> {

	
	public static final String PATH = "mapi_new/index.php?m=goods&a=get_single_distance";
	private static final String STORE_ID = "store_id";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUTE = "longitude";
	private static final String TAG = "MGetDistanceService";
	
	private String store_id;
	private String latitude;
	private String longitude;
	private JsonObjectWrapper jsonObject;
	
	public void setParamters(String store_id,String latitude,String 
			longitute) {
		this.store_id = store_id;
		this.latitude = latitude;
		this.longitude = longitute;
	}

	@Override
	protected void doExecute() {
		// Cleared first so that a failed run yields null rather than the previous distance reply.
		jsonObject = null;
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(STORE_ID, store_id));
		queryParameters.add(new BasicNameValuePair(LATITUDE, latitude));
		queryParameters.add(new BasicNameValuePair(LONGITUTE, longitude));
		LogUtil.i(TAG, "param:"+queryParameters.toString());
		HttpResponse response = api.postPath(IApi.Protocol.HTTP,
				PATH, queryParameters);
		try {
			String retJson =  EntityUtils.toString(response.getEntity());
	        retJson = retJson.replaceAll("\ufeff", "");
	        LogUtil.i(TAG, "retJson:"+retJson);
			jsonObject = new JsonObjectWrapper(retJson);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// A malformed body is logged with the parser's message, and jsonObject stays null.
			LogUtil.e(TAG, "解析json出错!error."+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null after any failed run. No status field is checked here, so callers read the
	 * reply's status themselves.
	 */
	public JsonObjectWrapper getData(){
		return jsonObject;
	}

	
}
