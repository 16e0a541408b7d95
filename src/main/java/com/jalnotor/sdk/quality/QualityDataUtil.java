/*
 * Fetches the quality options (id and title) for one language from the epgs host and returns them
 * as a list, or null on any failure. get checks that SoapClient has a host and token, sends a
 * blocking GET through a DefaultHttpClient with 10-second timeouts, and passes a usable body to
 * parseJsonToList. Exceptions are logged and also reported through SoapClient.addEpgsError.
 * QualityManager calls get and caches its non-empty results.
 */
package com.jalnotor.sdk.quality;

import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.soap.SoapClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

@Instrumented
public class QualityDataUtil {

	private static final String TAG = "QualityDataUtil";

	/**
	 * Returns null when host or token is missing, the status is not 200, the body is empty or
	 * starts with "invalid", or an exception is thrown. A non-array body instead yields an empty
	 * list from the parser.
	 */
	public static ArrayList<QualityBean> get(String lang) {
		DefaultHttpClient httpClient = null;
		ArrayList<QualityBean> qualityBeanList = null;

		try {
			if (TextUtils.isEmpty(SoapClient.getEpgs())
					|| TextUtils.isEmpty(SoapClient.getEpgsToken()) ) {
				Timber.e("get(), epgs = " + SoapClient.getEpgs() + ", epgstoken = " + SoapClient.getEpgsToken());
				return null;
			}
			String url = "http://" + SoapClient.getEpgs() + "/epgs/quality/get?";

			url += "lang="+ lang + "&token=" + SoapClient.getEpgsToken() ;
			Timber.i("get() url = " + url);

			BasicHttpParams httpParams = new BasicHttpParams();
			// Milliseconds to wait for the TCP connection to open.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			// Milliseconds to wait between bytes while reading the reply.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			httpClient = new DefaultHttpClient(httpParams);

			HttpGet httpGet = new HttpGet(url);
			// The request goes through the instrumentation wrapper rather than httpClient.execute
			// directly.
			HttpResponse httpResponse = HttpInstrumentation.execute(httpClient, httpGet);
			Timber.i("get() StatusCode = "+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sbf = new StringBuffer();
				String temp;
				while((temp = reader.readLine()) != null) {
					sbf.append(temp);
				}
				is.close();
				String json = sbf.toString();
				if (json != null && !json.equals("") && !json.startsWith("invalid")) {
					qualityBeanList = parseJsonToList(json);
				}
			}
		} catch (Exception e) {
			SoapClient.addEpgsError("QualityDataUtil"+"get"+e.toString());
			e.printStackTrace();
			qualityBeanList = null;
		} finally {
			// httpClient is still null when the method returns early on missing configuration, and
			// the finally block runs in that case too.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return qualityBeanList;
	}

	/**
	 * getJSONObject throws on a non-object element, and the catch keeps the entries already added.
	 * For example, [{"id":1,"title":"HD"},5] gives one entry. Null or empty text gives an empty
	 * list.
	 */
	private static ArrayList<QualityBean> parseJsonToList(String json) {
		ArrayList<QualityBean> qualityList = new ArrayList<QualityBean>();
		try {
			if (json != null && !json.isEmpty()) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i) ;
					if (jsonObject != null) {
						QualityBean qualityBean = new QualityBean() ;
						qualityBean.setId(jsonObject.optInt("id"));
						qualityBean.setTitle(jsonObject.optString("title"));
						qualityList.add(qualityBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Timber.i("QualityUtil parseJsonToList error !!!");
		}
		return qualityList;
	}

}
