package com.android.wjtv.utils;

import com.android.wjtv.activity.me.model.LoginBiz;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the signed JSON body of the passport calls: the parameters themselves, the time of the
 * request and a sign over path, parameters and time.
 */
public class EncryptUtils {

	public static JSONObject enrtyptPostJsonValue(Map<String, String> map, String path) {
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		// Keys in sorted order, so the server can rebuild the same text to check the sign.
		StringBuilder text = new StringBuilder(path);
		try {
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue();
				object.put(entry.getKey(), value);
				text.append(entry.getKey()).append('=').append(value).append('&');
			}
			text.append("time=").append(time);
			object.put("time", time);
			object.put("sign", LoginBiz.getMD5Str(text.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
