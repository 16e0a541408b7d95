/*
 * Fetches people records from the EPG server for a comma-separated string of names and converts
 * the JSON reply into StarBean objects. get builds the request URL from SoapClient's server
 * address and token plus the language and type, reads the response body, and passes it to
 * parseJsonToList. Nothing is requested unless both the server address and the token are
 * non-empty, and failures yield null rather than an exception.
 */
package com.jalnotor.sdk.star;

import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 获取演员信息
 */
@Instrumented
public class StarDataUtil {

	/**
	 * Prefixes the error text that is passed to SoapClient.addEpgsError.
	 */
	private static final String TAG = "StarDataUtil";

	/**
	 * Returns null when the server or token is missing, on an IOException, on a non-200 status, or
	 * on an empty or "invalid"-prefixed body; otherwise it returns the parsed list, which may be
	 * empty. starNames must not be null, because it is split directly.
	 */
	public static ArrayList<StarBean> get(String starNames, int type) {
		if (!TextUtils.isEmpty(SoapClient.getEpgs()) && !TextUtils.isEmpty(SoapClient.getEpgsToken())) {
			ArrayList<StarBean> list = null;
			URL url = null;
			InputStream inputStream = null;
			HttpURLConnection conn = null;

			// 获取名字列表
			String[] names = starNames.split(",");

			String link = "http://" + SoapClient.getEpgs() + "/epgs/media/people/list";
			String str = "";
			str = link + "?lang=" + Parameter.getLanguage() +
					"&token=" + SoapClient.getEpgsToken() +
					"&type=" + type +
					"&names=[";

			// Each name is wrapped in double quotes and followed by a comma inside the bracketed
			// names value.
			for (int i = 0; i < names.length; i++) {
				str += "\"" + names[i] + "\",";
			}

			str += "]";
			// 去空格，去换行符
			str = str.replace(" ", "");
			str = str.trim();

			Timber.i("get() url=" + link);
			try {
				// The names list goes percent-encoded, as Android's HttpURLConnection sends it: a raw quote is no URL character.
				url = new URL(str.substring(0, str.indexOf("[")) + java.net.URLEncoder.encode(str.substring(str.indexOf("[")), "UTF-8"));
				conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());

				// Both limits are 10 seconds; a stalled server raises an IOException, which is
				// caught below.
				conn.setConnectTimeout(10000);//设置连接超时时间
				conn.setReadTimeout(10000);//设置读取超时时间
				conn.connect();//开始连接

				//得到响应码
				int responseCode = conn.getResponseCode();

				Timber.i("get() responseCode=" + responseCode);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					//得到响应流
					inputStream = conn.getInputStream();
					//将响应流转换成字符串
					StringBuffer resultBuffer = new StringBuffer();
					BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
					String line = "";
					while ((line = bufReader.readLine()) != null) {
						resultBuffer.append(line);
					}
					inputStream.close();
					String jsonResult = resultBuffer.toString();
					Timber.i("get() jsonResult=" + jsonResult);
					// An empty body, or one starting with "invalid", leaves list null, so the
					// caller sees the same result as a failure.
					if (jsonResult == null || TextUtils.isEmpty(jsonResult) || jsonResult.startsWith("invalid")) {
					} else {
						list = parseJsonToList(jsonResult);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// The error is reported and swallowed, and list stays null.
				SoapClient.addEpgsError(TAG + "get e " + e.toString());
			} finally {
				// Runs in every outcome, including after an exception.
				if (conn != null) {
					conn.disconnect();
				}
			}
			return list;
		}
		Timber.e("get(), epgs=" + SoapClient.getEpgs() + ",eggsToken empty=" + TextUtils.isEmpty(SoapClient.getEpgsToken()));
		return null;
	}

	/**
	 * Expects a top-level JSON array and makes one StarBean per element. The opt getters give
	 * empty strings or 0 for missing keys. A body that is not a JSON array yields an empty list.
	 */
	private static ArrayList<StarBean> parseJsonToList(String jsonResult) {
		ArrayList<StarBean> list = new ArrayList<StarBean>();
		if (jsonResult == null || TextUtils.isEmpty(jsonResult))
			return list;

		try {
			JSONArray jsonArray = new JSONArray(jsonResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				StarBean bean = new StarBean();
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				bean.setImageUrl(jsonObject.optString("imageUrl"));
				bean.setDescription(jsonObject.optString("description"));
				bean.setName(jsonObject.optString("name"));
				bean.setId(jsonObject.optInt("id"));
				bean.setType(jsonObject.optString("type"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Timber.e("get() parse json error!");
		}

		return list;
	}
}
