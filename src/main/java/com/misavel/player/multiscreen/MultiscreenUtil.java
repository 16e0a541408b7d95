/*
 * Talks to a phone-to-set-top-box interaction service over plain HTTP, mostly exchanging JSON.
 * Each public operation (bind, unbind, cast, progress, bookmarks) first calls GetServer, which
 * asks a fixed locator for the host and port of the upper service for the phone and STB pair, and
 * then sends its request to that host through get or post. GetServer stores the answer in the
 * static ip, port and serverUrl fields, so every call overwrites them for the whole process.
 * Bookmark entries returned by that service are then posted as a form to the EPG server and merged
 * into BookmarkBean objects. The three request helpers build a fresh client per request, wrap the
 * reply in a ResBean, and shut the client down afterwards.
 */
package com.misavel.player.multiscreen;

import com.jalnotor.sdk.param.DefaultParam;

import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

import com.misavel.player.multiscreen.net.ResBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Instrumented
public class MultiscreenUtil {
	/**
	 * Host and port from the most recent successful GetServer reply; each resolution overwrites
	 * them.
	 */
	public static String ip;
	public static int port;
	/**
	 * The "ip:port" form of the last resolved server; the public operations reassign it from
	 * GetServer's return value, so it becomes null after a failed lookup.
	 */
	private static String serverUrl;

	/**
	 * 获取大屏小屏互动服务地址（上层服务地址）
	 *
	 * @param phoneid 手机用户ID
	 * @param stbid   手机所绑定的手机用户的stbid
	 * @return 上层服务地址
	 **/
	public static String GetServer(String phoneid, String stbid) {
		// When no STB id is given, the locator is asked for the one bound to the phone; if that
		// lookup also fails, stbid is null and the query string carries the literal text "null".
		if (stbid == null || stbid.equals("")) {
			stbid = getStbid(phoneid);
		}
		// Both ids are appended to the query as they are, without URL encoding.
		String url = "http://" + DefaultParam.local("203.0.113.10:9999") + "/GetServer/phone?phoneid=" + phoneid + "&stbid=" + stbid;
		ResBean rb = get(url);
		// rb is null when the request could not be made at all, and success is true only for an
		// HTTP 200 reply.
		if (rb != null && rb.success) {
			JSONObject obj = rb.resultObj;
			if (obj == null) {
				return null;
			}
			// optString and optInt give "" and 0 for missing keys, so a reply without them still
			// yields ":0" rather than null; for example {"ip":"h","port":8080} gives "h:8080".
			ip = obj.optString("ip");
			port = obj.optInt("port");
			serverUrl = ip + ":" + port;
			return serverUrl;
		}
		return null;
	}

	/**
	 * 手机用户绑定
	 *
	 * @param phoneid 手机用户ID
	 * @param stbid   手机绑定的STBID
	 **/
	public static ResBean banding(String phoneid, String stbid) {
		// The same stbid is used to resolve the server and in the bind body; when it is empty,
		// GetServer resolves with the looked-up id but the body still sends the empty value.
		serverUrl = GetServer(phoneid, stbid);
		if (serverUrl == null) {
			return null;
		}
		JSONObject params;
		try {
			String reqUrl = "http://" + serverUrl + "/phone/bindStb";
			params = new JSONObject();
			params.putOpt("phoneid", phoneid);
			params.putOpt("stbid", stbid);
			// The JSON text is sent as a UTF-8 body by post; the result is null if the request
			// failed before any response arrived.
			return post(reqUrl, JSONObjectInstrumentation.toString(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 手机用户解绑绑定
	 *
	 * @param phoneid 手机用户ID
	 * @param stbid   手机绑定的STBID
	 **/
	public static ResBean unbanding(String phoneid, String stbid) {

		// The server is resolved again here rather than reusing serverUrl from an earlier call.
		serverUrl = GetServer(phoneid, stbid);

		if (serverUrl == null) {
			return null;
		}
		String reqUrl = "http://" + serverUrl + "/phone/unbindStb";
		JSONObject params = new JSONObject();

		try {
			params.putOpt("phoneid", phoneid);
			params.putOpt("stbid", stbid);
			return post(reqUrl, JSONObjectInstrumentation.toString(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 大屏小屏互动 投屏
	 *
	 * @param phoneid 手机用户ID
	 * @param status  播放状态
	 **/
	public static ResBean screen(String phoneid, String hdcontentid, String sdcontentid, int status, int time) {

		// The STB id for casting comes from Parameter.getMultiStbId rather than from a caller
		// argument, unlike bind and unbind.
		serverUrl = GetServer(phoneid, Parameter.getMultiStbId());

		if (serverUrl == null) {
			return null;
		}
		String reqUrl = "http://" + serverUrl + "/phone/screen/";
		JSONObject params = new JSONObject();
		try {
			params.putOpt("phoneid", phoneid);
			params.putOpt("HDcontentid", hdcontentid);
			params.putOpt("SDcontentid", sdcontentid);
			// status and time go as JSON numbers; putOpt ignores null values, so a null content id
			// is left out of the body.
			params.putOpt("status", status);
			params.putOpt("time", time);
			return post(reqUrl, JSONObjectInstrumentation.toString(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取当前投屏进度
	 **/
	public static ResBean getScreenProgress(String phoneid, String contentid) {

		serverUrl = GetServer(phoneid, Parameter.getMultiStbId());

		if (serverUrl == null) {
			return null;
		}
		// Unlike screen, progress is read with GET and query parameters, and the raw ResBean is
		// returned for the caller to read.
		String reqUrl = "http://" + serverUrl + "/phone/screenProgress?phoneid=" + phoneid + "&contentid=" + contentid;
		return get(reqUrl);
	}

	/**
	 * 应用级的大屏小屏互动接口 获取手机用户的片库的拉取
	 *
	 * @param phoneid 手机用户id
	 **/
	public static List<BookmarkBean> getBookmarks(String phoneid) {

		serverUrl = GetServer(phoneid, Parameter.getMultiStbId());

		if (serverUrl == null) {
			return null;
		}
		String reqUrl = "http://" + serverUrl + "/phone/bookmarks?phoneid=" + phoneid;
		ResBean rb = get(reqUrl);
		// A 200 reply whose body was an object rather than an array leaves resultArray null and
		// also ends in null; only a failed or non-200 request is logged.
		if (rb != null && rb.success) {
			JSONArray jarray = rb.resultArray;
			if (jarray != null)
				return getMediaList(SoapClient.getEpgsToken(), Parameter.getLanguage(), jarray);
		} else {
			Timber.e("error ");
		}
		return null;
	}

	/**
	 * Sends the bookmark array as a form field to the EPG server's screen/bookmarks endpoint and
	 * builds one BookmarkBean per returned item, taking the play time from the bookmark whose
	 * contentid matches the item's code. Returns null when the request fails or the reply is not
	 * an array.
	 */
	public static List<BookmarkBean> getMediaList(String token, String language, JSONArray bookmarks) {
		String method = "screen/bookmarks";
		// The URL is assembled from the Parameter.getEpgs host and the Parameter.getEpg path
		// segment.
		String reqUrl = "http://" + Parameter.getEpgs() + "/epgs/" + Parameter.getEpg() + "/" + method;

		// The capacity matches the two form fields added below.
		int size = 2;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(size);
		valuePairs.add(new BasicNameValuePair("token", token));
		valuePairs.add(new BasicNameValuePair("list", JSONArrayInstrumentation.toString(bookmarks)));
		ResBean resultBean = post2(reqUrl, valuePairs);
		Timber.i("url: " + reqUrl);

		// resultArray is only set for a 200 reply whose body starts with '[', so this check also
		// covers the status.
		if (resultBean != null && resultBean.resultArray != null) {
			JSONArray array = resultBean.resultArray;
			List<BookmarkBean> mediaList = new ArrayList<BookmarkBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// Look-ahead at the next item; optJSONObject returns null past the end, so the
				// last item is never skipped by the check below.
				JSONObject object1 = array.optJSONObject(i + 1);
				BookmarkBean bean = new BookmarkBean();
				if (object != null) {
					if (bookmarks != null) {
						// If several bookmarks share the code, the last match's time wins; with no
						// match, time keeps BookmarkBean's default.
						for (int j = 0; j < bookmarks.length(); j++) {
							JSONObject jo = bookmarks.optJSONObject(j);
							if (jo.optString("contentid").equals(object.optString("code"))) {
								bean.time = jo.optInt("time");
							}
						}
					}
					// 下一条与当前为同一媒体同一集时跳过当前条目
					if (object1 != null && object1.optString("mediaId").equals(object.optString("mediaId")) && object1.optInt("serial") == object.optInt("serial")) {
						// Example: items (m1, serial 2), (m1, serial 2), (m1, serial 3) keep only
						// the second and third, because the first is followed by the same mediaId
						// and serial; in each adjacent run of repeats only the last entry
						// survives.
						continue;
					}
					bean.mediaBean = new MediaBean();
					// contendId holds the item's code, the same key that was matched against the
					// bookmark contentid above.
					bean.contendId = object.optString("code");
					bean.mediaBean.setImage(object.optString("image"));
					bean.mediaBean.setId(object.optString("mediaId"));
					bean.mediaBean.setColumnId(object.optInt("columnId"));
					bean.mediaBean.setCurSerial(object.optInt("serial"));
					bean.mediaBean.setMeta(object.optInt("meta"));
					bean.mediaBean.setTitle(object.optString("title"));
					mediaList.add(bean);
				}
			}

			Timber.i(mediaList.toArray().toString());
			return mediaList;
		}
		return null;
	}

	/**
	 * Asks the fixed locator for the STB id bound to a phone, sending a null phone id as empty.
	 * Returns null on failure or when the body is not an object, and "" when the stbid key is
	 * missing.
	 */
	public static String getStbid(String phoneid) {
		if (phoneid == null)
			phoneid = "";
		String url = "http://" + DefaultParam.local("203.0.113.10:9999") + "/phone/GetStbid?phoneid=" + phoneid;
		ResBean rb = get(url);
		if (rb != null) {
			if (rb.resultObj != null) {
				return rb.resultObj.optString("stbid");
			}
		}
		return null;
	}

	/**
	 * Sends body as a UTF-8 string entity with a 10 s connect and read timeout and parses a 200
	 * reply. The result is null when the URL is rejected or an exception occurs before the status
	 * is read; other statuses carry only statusCode with success false, and an exception while
	 * reading the body leaves success true with nothing parsed.
	 */
	private static ResBean post(String reqUrl, String body) {
		// Only URLs beginning with "http" pass, which also admits https.
		if (TextUtils.isEmpty(reqUrl) || !reqUrl.startsWith("http"))
			return null;

		ResBean resultBean = null;
		DefaultHttpClient httpClient = null;
		HttpClient httpClientO = null;
		try {
			Timber.i("post reqUrl = " + reqUrl + "  body:" + body);
			httpClientO = httpClient = getHttpClient(10000);
			HttpPost httppost = null;
			try {
				httppost = new HttpPost(reqUrl);

				if (!TextUtils.isEmpty(body)) {
					StringEntity entity = new StringEntity(body, HTTP.UTF_8);
					httppost.setEntity(entity);
				}
				// Connection: close asks the server not to keep the socket open, matching the
				// client being shut down after each call.
				httppost.setHeader("Connection", "close");
				HttpResponse response;
				if (!(httpClientO instanceof HttpClient))
					response = httpClient.execute(httppost);
				else
					response = HttpInstrumentation.execute(httpClientO, httppost);
				resultBean = new ResBean();
				resultBean.statusCode = response.getStatusLine().getStatusCode();
				Timber.i("post StatusCode = " + resultBean.statusCode);
				if (resultBean.statusCode == 200) {
					resultBean.success = true;
					HttpEntity entity = response.getEntity();
					InputStream instream = entity.getContent();
					BufferedReader reader = null;
					// Lines are joined without separators, so newlines in the body are dropped
					// before parsing.
					reader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
					StringBuffer strbf = new StringBuffer();
					String line = null;
					while ((line = reader.readLine()) != null) {
						strbf.append(line);
					}
					instream.close();
					JSONObject object;
					String result = strbf.toString();
					if (result != null) {
						// The body type is picked by its first character: '{' fills resultObj, '['
						// fills resultArray, and anything else, including leading whitespace,
						// leaves both null while success stays true.
						if (result.startsWith("{")) {
							try {
								object = new JSONObject(result);
								resultBean.resultObj = object;
							} catch (Exception e) {
							}
							object = new JSONObject(result);
							resultBean.resultObj = object;
						} else if (result.startsWith("[")) {
							JSONArray obj;
							try {
								obj = new JSONArray(result);
								resultBean.resultArray = obj;
							} catch (Exception e) {
							}
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down closes the connection manager created for this one request; clients
			// are never reused between calls.
			if ((httpClientO != null)) {
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e2) {
				}
			}
		}
		return resultBean;
	}

	/**
	 * Same flow as post, but the body is a UTF-8 form-encoded entity built from valuePairs, as
	 * used by getMediaList.
	 */
	private static ResBean post2(String reqUrl, List<NameValuePair> valuePairs) {
		if (TextUtils.isEmpty(reqUrl) || !reqUrl.startsWith("http"))
			return null;

		ResBean resultBean = null;
		DefaultHttpClient httpClient = null;
		HttpClient httpClientO = null;
		try {
			Timber.i("post reqUrl = " + reqUrl);
			httpClientO = httpClient = getHttpClient(10000);
			HttpPost httppost = null;
			try {
				httppost = new HttpPost(reqUrl);

				UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8);
				httppost.setEntity(encodedFormEntity);
				httppost.setHeader("Connection", "close");
				HttpResponse response;
				if (!(httpClientO instanceof HttpClient))
					response = httpClient.execute(httppost);
				else
					response = HttpInstrumentation.execute(httpClientO, httppost);
				resultBean = new ResBean();
				resultBean.statusCode = response.getStatusLine().getStatusCode();
				Timber.i("post StatusCode = " + resultBean.statusCode);
				if (resultBean.statusCode == 200) {
					resultBean.success = true;
					HttpEntity entity = response.getEntity();
					InputStream instream = entity.getContent();
					BufferedReader reader = null;
					reader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
					StringBuffer strbf = new StringBuffer();
					String line = null;
					while ((line = reader.readLine()) != null) {
						strbf.append(line);
					}
					instream.close();
					JSONObject object;
					String result = strbf.toString();
					if (result != null) {
						if (result.startsWith("{")) {
							try {
								object = new JSONObject(result);
								resultBean.resultObj = object;
							} catch (Exception e) {
							}
							object = new JSONObject(result);
							resultBean.resultObj = object;
						} else if (result.startsWith("[")) {
							JSONArray obj;
							try {
								obj = new JSONArray(result);
								resultBean.resultArray = obj;
							} catch (Exception e) {
							}
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((httpClientO != null)) {
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e2) {
				}
			}
		}
		return resultBean;
	}

	/**
	 * GET counterpart of post with the same 10 s timeouts, status handling and body parsing; it
	 * sends no body and no Connection header.
	 */
	private static ResBean get(String reqUrl) {
		if (TextUtils.isEmpty(reqUrl) || !reqUrl.startsWith("http"))
			return null;

		ResBean resultBean = null;
		DefaultHttpClient httpClient = null;
		HttpClient httpClientO = null;
		try {
			Timber.i("get reqUrl = " + reqUrl);
			httpClientO = httpClient = getHttpClient(10000);
			HttpGet httpGet = new HttpGet(reqUrl);
			HttpResponse response;
			if (!(httpClientO instanceof HttpClient))
				response = httpClient.execute(httpGet);
			else
				response = HttpInstrumentation.execute(httpClientO, httpGet);
			resultBean = new ResBean();
			resultBean.statusCode = response.getStatusLine().getStatusCode();
			Timber.i("get StatusCode = " + resultBean.statusCode);
			if (resultBean.statusCode == 200) {
				resultBean.success = true;
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();
				BufferedReader reader = null;
				reader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
				StringBuffer strbf = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					strbf.append(line);
				}

				instream.close();
				JSONObject object;
				String result = strbf.toString();
				if (result != null) {
					if (result.startsWith("{")) {
						try {
							object = new JSONObject(result);
							resultBean.resultObj = object;
						} catch (Exception e) {
						}
						object = new JSONObject(result);
						resultBean.resultObj = object;
					} else if (result.startsWith("[")) {
						JSONArray obj;
						try {
							obj = new JSONArray(result);
							resultBean.resultArray = obj;
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((httpClientO != null)) {
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e2) {
				}
			}
		}
		return resultBean;
	}

	/**
	 * Percent-encodes a value for a query string, turning spaces into '+'; for example "a b&c"
	 * becomes "a+b%26c". On an encoding error the input comes back unchanged.
	 */
	public static String UrlEncodeUTF8(String url) {
		try {
			return URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Reverse of UrlEncodeUTF8; malformed escapes raise IllegalArgumentException, which is caught,
	 * so the input is returned as given.
	 */
	public static String UrlDecodeUTF8(String url) {
		try {
			return URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Builds an HTTP 1.1 client with a UTF-8 content charset, no Expect: 100-continue, and the
	 * given timeout in milliseconds for both connecting and reading; http uses port 80 and https
	 * port 443. Returns null if setup throws, and the callers then meet that as an exception
	 * inside their own try blocks.
	 */
	private static DefaultHttpClient getHttpClient(int timeout) {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, false);

			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// The thread-safe manager allows use across threads, though each helper creates and
			// closes its own client.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
