package com.google.androidlib.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Wraps an org.json JSONArray. getJSONObject gives the item wrapped, get gives it as it is.
 */
public class JsonArrayWrapper {
	private final JSONArray jsonArray;

	JsonArrayWrapper(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public int length() {
		return jsonArray.length();
	}

	public Object get(int index) throws JSONException {
		return jsonArray.get(index);
	}

	public JsonObjectWrapper getJSONObject(int index) throws JSONException {
		return new JsonObjectWrapper(jsonArray.getJSONObject(index));
	}

	@Override
	public String toString() {
		return jsonArray.toString();
	}
}
