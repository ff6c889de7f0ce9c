package android.baidu;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.util.Log;

import com.google.androidlib.json.JsonArrayWrapper;
import com.google.androidlib.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Places near a position, from the Baidu reverse geocoder web API (an outside host, so the
 * caller's full URL goes through api.getPath as it is):
 * http://api.map.baidu.com/geocoder/v2/?ak=..&callback=renderReverse&location=lat,lng&output=json&pois=1
 * The reply is JSONP, renderReverse&&renderReverse({"status":0,"result":{...}}); the result's
 * formatted_address and addressComponent.city are saved to the preferences "formatted_address"
 * and "city", and its pois become the list.
 */
public class NewQueryLocationUseCase extends DefaultUseCase<IApi> {
	private static final String TAG = "NewQueryLocationUseCase";
	/** The geocoder; callers append location, output and pois themselves. */
	public static final String PATH = "http://api.map.baidu.com/geocoder/v2/";

	private String url;
	private List<NewLocationDetailDtos> data = new ArrayList<NewLocationDetailDtos>();

	/**
	 * Runs the query on the calling thread (callers use their own thread) and returns the
	 * nearby places, name and address each; an empty list when the request or the reply fails.
	 */
	public List<NewLocationDetailDtos> getData(String url) {
		this.url = url;
		doExecute();
		return data;
	}

	@Override
	protected void doExecute() {
		data = new ArrayList<NewLocationDetailDtos>();
		if (url == null) {
			return;
		}
		String reply;
		try {
			reply = api.getPath(IApi.Protocol.HTTP, url, null);
		} catch (RuntimeException e) {
			Log.e(TAG, "query failed", e);
			return;
		}
		if (reply == null) {
			return;
		}
		// strip the JSONP callback around the object
		int start = reply.indexOf('{');
		int end = reply.lastIndexOf('}');
		if (start < 0 || end < start) {
			return;
		}
		try {
			JsonObjectWrapper jsonObject = new JsonObjectWrapper(reply.substring(start, end + 1));
			if (jsonObject.getInt("status") != 0 || jsonObject.isNull("result")) {
				Log.e(TAG, "status " + jsonObject.get("status"));
				return;
			}
			JsonObjectWrapper result = jsonObject.getJSONObject("result");
			if (!result.isNull("formatted_address")) {
				SharedPreferencesUtils.savePreference("formatted_address",
						result.getString("formatted_address"));
			}
			if (!result.isNull("addressComponent")) {
				JsonObjectWrapper component = result.getJSONObject("addressComponent");
				if (!component.isNull("city")) {
					SharedPreferencesUtils.savePreference("city", component.getString("city"));
				}
			}
			if (result.isNull("pois")) {
				return;
			}
			JsonArrayWrapper pois = result.getJSONArray("pois");
			for (int i = 0; i < pois.length(); i++) {
				JsonObjectWrapper poi = pois.getJSONObject(i);
				NewLocationDetailDtos dto = new NewLocationDetailDtos();
				dto.setName(poi.isNull("name") ? "" : poi.getString("name"));
				dto.setAddr(poi.isNull("addr") ? "" : poi.getString("addr"));
				data.add(dto);
			}
		} catch (JSONException e) {
			Log.e(TAG, "bad reply", e);
		}
	}
}
