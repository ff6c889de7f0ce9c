package com.google.androidlib.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an org.json JSONObject with its semantics: getX throws JSONException for a missing key or a
 * value of the wrong type. getJSONObject and getJSONArray give the value wrapped, get as it is.
 */
public class JsonObjectWrapper {
	private final JSONObject jsonObject;

	public JsonObjectWrapper(String json) throws JSONException {
		this(new JSONObject(json));
	}

	JsonObjectWrapper(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/** The raw value: a JSONObject, a JSONArray, a String, a number, a Boolean or JSONObject.NULL. */
	public Object get(String name) throws JSONException {
		return jsonObject.get(name);
	}

	/** Numbers and numeric strings (e.g. "200") both give an int. */
	public int getInt(String name) throws JSONException {
		return jsonObject.getInt(name);
	}

	/** A value that is not a string comes back as its JSON text. */
	public String getString(String name) throws JSONException {
		return jsonObject.getString(name);
	}

	public JsonObjectWrapper getJSONObject(String name) throws JSONException {
		return new JsonObjectWrapper(jsonObject.getJSONObject(name));
	}

	public JsonArrayWrapper getJSONArray(String name) throws JSONException {
		return new JsonArrayWrapper(jsonObject.getJSONArray(name));
	}

	/** True when the key is missing or its value is null. */
	public boolean isNull(String name) {
		return jsonObject.isNull(name);
	}

	@Override
	public String toString() {
		return jsonObject.toString();
	}
}
