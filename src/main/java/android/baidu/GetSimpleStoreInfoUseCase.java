/*
 * Asks the server for brief store info by posting a store name, longitude and latitude to the
 * simple-store-info path, and keeps the parsed JSON reply. Callers set the three values with
 * setParamentes before the use case executes, then read the reply through getData.
 */
package android.baidu;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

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

public class GetSimpleStoreInfoUseCase extends DefaultUseCase<IApi> {
	public String store_name;
	public String longitude;
	public String latitude;
	private static final String TAG = "GetSimpleStoreInfo";
	/**
	 * Stays null until a reply parses. Read and parse failures are only printed, so getData can
	 * return null, or the previous result if the instance is reused.
	 */
	private JsonObjectWrapper jsonObject;
	/*********************** Usecase的path ***************************/
	public static final String PATH = "mapi_new/?m=store&a=get_simple_store_info";
	
	public void setParamentes(String store_name, String longitude, String latitude){
		this.store_name = store_name;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/**
	 * 按店名和经纬度查询店铺简要信息.
	 */
	@Override
	protected void doExecute() {
		// Sent as form pairs named after the fields, in this order; null fields are still added.
		List<NameValuePair> parameters = Lists.newArrayList();
		parameters.add(new BasicNameValuePair("store_name", store_name));
		parameters.add(new BasicNameValuePair("longitude", longitude));
		parameters.add(new BasicNameValuePair("latitude", latitude));
		
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				parameters);
		String strResult;
		try {
			strResult = EntityUtils.toString(response.getEntity());
			try {
				jsonObject = new JsonObjectWrapper(strResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}
}
