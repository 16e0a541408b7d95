/*
 * Fetches play counts for one media item from the same HTTPS playCount endpoint that
 * ModePlayCountDataUtil uses, with an optional hfCode parameter. getPlayCount checks its inputs,
 * sends the GET request, and passes a 200 body to parseJsonToPlayCountBean. When the code is 100,
 * the parser fills total, mediaId and the three per-level totals from "data". Reply codes -3 or -4
 * reset TokenManager and re-initialise it, and the failed bean is still returned.
 */
package com.jalnotor.sdk.epg_x.playCount;

import android.text.TextUtils;

import com.jalnotor.sdk.epg_x.token.TokenManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 播放量统计
 */
public class PlayCountDataUtil {

	/**
	 * Returns null when mediaId or the host is empty, the status is not 200, the body is empty or
	 * an exception is thrown before parsing.
	 */
	public static PlayCountBean getPlayCount(String mediaId, String hfCode) {
		PlayCountBean bean = null;
		// Both checks run before the HttpHelper is created, so these early returns have nothing to
		// disconnect.
		if (TextUtils.isEmpty(mediaId)) {
			Timber.e("getPlayCount() error: mediaId== null");
			return null;
		}
		if (TextUtils.isEmpty(SoapClient.getEpgx_https())) {
			Timber.e("getPlayCount() error: epgx_https=" + SoapClient.getEpgx_https());
			return null;
		}
		
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.connect();

		try {
			String reqUrl = "https://" + SoapClient.getEpgx_https() + "/epgx/media/play/v2/playCount?ACCESS_TOKEN=";
			String token = Parameter.getEpgXAccessToken();
			reqUrl += token == null ? "null" : URLEncoder.encode(token, "UTF-8");
			reqUrl += "&mediaId=" + URLEncoder.encode(mediaId, "UTF-8");

			// Only null drops hfCode. An empty string is still sent, so ("m1", "") gives
			// "&mediaId=m1&hfCode=" after the token.
			if (hfCode != null) {
				reqUrl += "&hfCode=" + URLEncoder.encode(hfCode, "UTF-8");
			}
			Timber.i("getPlayCount() reqUrl=" + reqUrl);

			HttpResponse httpResponse = httpHelper.doGet(reqUrl);
			if (httpResponse != null) {
				int responseCode = httpResponse.getStatusLine().getStatusCode();
				Timber.i("getPlayCount() responseCode=" + responseCode);

				if (responseCode == HttpURLConnection.HTTP_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream inputStream = httpEntity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuffer sb = new StringBuffer();

					for (String str = ""; (str = reader.readLine()) != null; ) {
						sb.append(str);
					}
					String jsonResult = sb.toString();
					Timber.i("getPlayCount() jsonResult=" + jsonResult);
					if (jsonResult != null && !TextUtils.isEmpty(jsonResult)) {
						bean = parseJsonToPlayCountBean(jsonResult);
						// parseJsonToPlayCountBean always returns a bean, so its code can be read
						// without a null check.
						int code = bean.getCode();
						// token missing or invalid: fetch a new one
						if (code == -3 || code == -4) {
							// isInit is cleared before init() so that the manager is marked
							// uninitialised as it re-initialises. The current request is not
							// retried.
							TokenManager.getInstance().isInit = false;
							TokenManager.getInstance().init();
							Timber.w("getPlayCount() error: token invalid, reGet token...");
						}
					}
				}
			}
		} catch (Exception e) {
			Timber.e("getPlayCount() error:" + e.toString());
		} finally {
			httpHelper.disconnect();
		}
		return bean;
	}

	private static PlayCountBean parseJsonToPlayCountBean(String json) {
		PlayCountBean bean = new PlayCountBean();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.optInt("code");
			boolean success = jsonObject.optBoolean("success");
			String message = jsonObject.optString("message");
			bean.setCode(code);
			bean.setSuccess(success);
			bean.setMessage(message);

			// The body's data is read only for code 100. total is read as a long, while the other
			// three totals are ints.
			if (code == 100) {
				JSONObject data = jsonObject.optJSONObject("data");
				bean.setTotal(data.optLong("total"));
				bean.setMediaId(data.optString("mediaId"));
				bean.setMediaTotal(data.optInt("mediaTotal"));
				bean.setColumnTotal(data.optInt("columnTotal"));
				bean.setCategoryTotal(data.optInt("categoryTotal"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
