package com.android.devlib.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/** True when the text has content: not null, not empty and not the literal "null". */
	public static boolean checkStringIsNull(String str) {
		return !TextUtils.isEmpty(str) && !"null".equalsIgnoreCase(str);
	}

	/** The value of key as text (objects and arrays as their JSON), or null when absent or null. */
	public static String validStringIsNull(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getString(key);
	}

	/** The value of key as an int (numeric strings too), 0 when absent or not a number. */
	public static int validIntIsNull(JSONObject json, String key) {
		return json.optInt(key);
	}

	/** The value of key as a boolean ("true" strings too), false when absent. */
	public static boolean validBooleanIsNull(JSONObject json, String key) {
		return json.optBoolean(key);
	}
}
