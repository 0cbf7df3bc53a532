/*
 * Every helper follows one pattern: a null object or key short-circuits to null or the default,
 * and the rest goes to the org.json opt methods, which return a fallback instead of throwing.
 */
package com.midenor.util;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the JSON models: null-safe reads from a JSONObject. A null object or a missing or
 * mistyped key gives null or the caller's default, and a literal "null" text reads as null.
 * It keeps no state, so subclasses stay serializable through their own fields.
 */
public class JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	public JSONObjectHelper() {
	}

	protected String getString(JSONObject json, String key) {
		// isNull catches JSON null, which optString would otherwise render as the text null.
		if (json == null || key == null || !json.has(key) || json.isNull(key))
			return null;
		String value = json.optString(key, null);
		// Also maps the text null in any letter case, such as NULL or Null, to null.
		if (value != null && value.toLowerCase(Locale.getDefault()).equals("null"))
			return null;
		return value;
	}

	protected int getInt(JSONObject json, String key, int defaultValue) {
		if (json == null || key == null || !json.has(key))
			return defaultValue;
		// optInt converts a numeric string such as 12; other non-numeric values fall back to the
		// default.
		return json.optInt(key, defaultValue);
	}

	protected long getLong(JSONObject json, String key, long defaultValue) {
		if (json == null || key == null || !json.has(key))
			return defaultValue;
		return json.optLong(key, defaultValue);
	}

	protected boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		if (json == null || key == null || !json.has(key))
			return defaultValue;
		return json.optBoolean(key, defaultValue);
	}

	protected JSONObject getJSonObject(JSONObject json, String key) {
		if (json == null || key == null)
			return null;
		// optJSONObject gives null when the key is missing or holds something other than an
		// object; getJSonArray works the same way for arrays.
		return json.optJSONObject(key);
	}

	protected JSONArray getJSonArray(JSONObject json, String key) {
		if (json == null || key == null)
			return null;
		return json.optJSONArray(key);
	}
}
