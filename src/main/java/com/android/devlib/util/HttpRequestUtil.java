package com.android.devlib.util;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Sends the app's HTTP requests asynchronously; results arrive on the calling thread's looper.
 * Status codes outside 2xx and transport errors go to the failure callbacks.
 */
public class HttpRequestUtil {

	private static final String JSON = "application/json";

	public interface OnRequestListener {
		void onSuccess(int statusCode, String content);

		void onFailure(int statusCode, String content, Throwable error);
	}

	/** For requests answered with a JSON object; a body that is not one counts as an error. */
	public interface OnRequestObjectListener {
		void onResponse(JSONObject response);

		void onErrorResponse(Throwable error);
	}

	public interface OnRequestWithProgressListener extends OnRequestListener {
		/** Bytes transferred so far of the total. */
		void onProgress(long currentSize, long totalSize);
	}

	private final Context context;
	private final AsyncHttpClient client = new AsyncHttpClient();

	public HttpRequestUtil(Context context) {
		this.context = context;
	}

	/** POSTs the object as a JSON body. */
	public void postJson(String url, JSONObject json, OnRequestObjectListener listener) {
		post(client, url, json.toString(), toObject(listener));
	}

	public void get(String url, OnRequestObjectListener listener) {
		httpGet(url, null, toObject(listener));
	}

	public void httpGet(String url, OnRequestListener listener) {
		httpGet(url, null, listener);
	}

	/** GET with the params as query string. */
	public void httpGet(String url, RequestParams params, OnRequestListener listener) {
		useSystemProxy(client);
		client.get(context, url, params, handler(listener));
	}

	/** POST of the params as a form (application/x-www-form-urlencoded). */
	public void httpPost(String url, RequestParams params, OnRequestListener listener) {
		useSystemProxy(client);
		client.post(context, url, params, handler(listener));
	}

	/** POST of params holding files, sent as multipart/form-data, reporting the upload progress. */
	public void httpPostWithFile(String url, RequestParams params, OnRequestWithProgressListener listener) {
		httpPost(url, params, listener);
	}

	/** POSTs the text as a JSON body with the given client (for its headers). */
	public void post(AsyncHttpClient client, String url, String body, OnRequestListener listener) {
		useSystemProxy(client);
		client.post(context, url, new StringEntity(body, "UTF-8"), JSON, handler(listener));
	}

	/** Honours the device's HTTP proxy (the http.proxyHost/http.proxyPort properties). */
	private static void useSystemProxy(AsyncHttpClient client) {
		String host = System.getProperty("http.proxyHost");
		if (!TextUtils.isEmpty(host)) {
			client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	private static TextHttpResponseHandler handler(final OnRequestListener listener) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				listener.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				listener.onFailure(statusCode, content, error);
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				if (listener instanceof OnRequestWithProgressListener) {
					((OnRequestWithProgressListener) listener).onProgress(bytesWritten, totalSize);
				}
			}
		};
	}

	private static OnRequestListener toObject(final OnRequestObjectListener listener) {
		return new OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject json;
				try {
					json = new JSONObject(content);
				} catch (Exception e) {
					listener.onErrorResponse(e);
					return;
				}
				listener.onResponse(json);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				listener.onErrorResponse(error);
			}
		};
	}
}
