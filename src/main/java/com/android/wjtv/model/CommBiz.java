/*
 * Shared network layer for app-wide calls: launch screen config, the version check, video token
 * setup and play authorization. Each call reports 0 on success and -1 on failure to a listener.
 * Token setup is a chain. obtainVideoToken reads an EPG url and stores its host, then authorize
 * asks that host for an encrypted token. changeToken sends a 3DES-encrypted auth string back,
 * stores the expiry, refresh and access tokens, and starts RefreshTokenService. playAuthorize
 * reads the stored host and access token, so it depends on that chain having succeeded.
 */
package com.android.wjtv.model;

import android.content.Context;
import android.content.Intent;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.service.RefreshTokenService;
import com.android.wjtv.utils.TripleDESUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CommBiz {

	/**
	 * Keys used both to read the token response and to store the values through Utils.saveData.
	 */
	public static final String ACCESS_TOKEN = "access_token";
	public static final String EXPIRES_IN = "expires_in";
	public static final String REFRESH_TOKEN = "refresh_token";

	public static CommBiz getInstance() {
		return CommBizInstance.instance;
	}
	private static final class CommBizInstance {
		private static final CommBiz instance = new CommBiz();
	}
	
	Gson gson;
	/**
	 * Created on the first call and reused after that. SearchBiz also parses through this
	 * instance.
	 */
	public Gson getGson(){
		if(gson==null){
			gson=new Gson();
		}
		return gson;
	}
	
	//获取启动页数据
	public void launcher(Context context, final OnHttpRequestListener<AppBean> listener){
		JSONObject jo = new JSONObject();
		try {
			jo.put("flag", "startupScreenConfigure");
			jo.put("width",MyApplication.width);
			jo.put("height", MyApplication.height);
			jo.put("clientFlag", "1");
			HttpRequestUtil http=new HttpRequestUtil(context);
			http.postJson("http://api.videoapp.example/rest/api/system", jo, new HttpRequestUtil.OnRequestObjectListener() {
				
				@Override
				public void onResponse(JSONObject response) {
					try {
						String strData = JsonUtils.validStringIsNull(response, "data");
						// If data is absent or doesn't fit AppBean, the catch calls
						// onErrorResponse(null), which gives -1.
						AppBean bean= getGson().fromJson(strData, AppBean.class);
						
						if (listener != null) {
							listener.onResult(0, null, bean);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onErrorResponse(null);
					}
					
				}
				
				@Override
				public void onErrorResponse(Throwable error) {					
					if (listener != null) {
						listener.onResult(-1, null, null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Preference key under which the EPG host is stored for later calls.
	 */
	public static final String HOST = "host";
	private static final String HOST_HEADER_HTTP = "http://";
	private static final String HOST_HEADER_HTTPS = "https://";
	
	public void obtainVideoToken(final Context context,final OnHttpRequestListener<BaseBean> listener){
		HttpRequestUtil http=new HttpRequestUtil(context);
		
		http.get("http://203.0.113.10:8082/EDS/jsp/AuthenticationURL?Action=Login&UserID=01234567890&return_type=1", new HttpRequestUtil.OnRequestObjectListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The EPG url is cut down to scheme, host and port. The result is stored under
					// HOST for playAuthorize and then passed straight on to authorize.
					String epgurl = JsonUtils.validStringIsNull(response, "epgurl");					
					String host=getHost(epgurl);
					Utils.saveData(context, HOST, host);				
					authorize(context,host,listener);
				} catch (Exception e) {
					e.printStackTrace();
					onErrorResponse(null);
				}
			
			}
			
			@Override
			public void onErrorResponse(Throwable error) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}			
			}
		});
		
		
	}
	//根据URL获取域名地址
		private String getHost(String url) {
			// Returns the scheme plus the authority, or null when url is null or isn't http or
			// https. For example, if the part after the http scheme is h:80/x, the slash is at
			// index 4 and the result is the scheme followed by h:80. When there is no slash, the
			// whole url is returned.
			if (null == url) {
				return null;
			}
			String head = null;
			if (url.startsWith(HOST_HEADER_HTTP)) {
				head = HOST_HEADER_HTTP;
			} else if (url.startsWith(HOST_HEADER_HTTPS)) {
				head = HOST_HEADER_HTTPS;
			}
			if (null != head) {
				int index = url.substring(head.length()).indexOf("/");
				if ((-1 == index)) {
					return url;
				} else {
					return head + url.substring(head.length()).substring(0, index);
				}
			}
			return null;
		}
		
		//获取token
		private void authorize(final Context context,final String host, final OnHttpRequestListener<BaseBean> listener) {
			HttpRequestUtil http=new HttpRequestUtil(context);
			String url = host
					+ "/EPG/oauth/v2/authorize?response_type=EncryToken&client_id=AndroidPhone"
					+ "&userid=01234567890";
			http.httpGet(url, new HttpRequestUtil.OnRequestListener() {				
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject json = new JSONObject(content);			
						// EncryToken feeds changeToken. Any parse error is routed to onFailure,
						// which gives -1.
						String EncryToken = JsonUtils.validStringIsNull(json, "EncryToken");
						changeToken(context,host, EncryToken, listener);
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(0, null, null);
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					if (listener != null) {
						listener.onResult(-1, null, null);
					}
				}
			});
		}
		
		//切换token
		public void changeToken(final Context context,final String host, String EncryToken,
				final OnHttpRequestListener<BaseBean> listener) throws Exception {
			
			
			NetTools net = NetTools.getInstance();		
			int random = Utils.getNum(1, 99999999);

			String UserID = "01234567890";
			String DeviceID = MyApplication.imei;
			String IP = net.getIp(context);
			String MAC = net.getMac(context);
			// The plain auth string has the form random&token$user$device$ip$mac$OTT. It is 3DES
			// encrypted and then encoded into the authinfo query parameter.
			String value = random + "&" + EncryToken + "$" + UserID + "$" + DeviceID + "$" + IP + "$" + MAC + "$"
					+ "OTT";

			// 3DES 密钥
			byte[] keyvalue = "REPLACE_WITH_24BYTE_KEY!".getBytes();
			byte[] value1 = value.getBytes();
			byte[] resultByte = TripleDESUtil.encrypt(value1, keyvalue);
			String authinfo = TripleDESUtil.encode(resultByte);

			String url = host
					+ "/EPG/oauth/v2/token?grant_type=EncryToken&client_id=AndroidPhone&UserID=" + UserID
					+ "&DeviceType=WoTV&DeviceVersion=" + Utils.obtainCurrentVersion(context) 
					+ "&authinfo=" + authinfo;
			
			HttpRequestUtil http=new HttpRequestUtil(context);
			http.httpGet(url, new HttpRequestUtil.OnRequestListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject json = new JSONObject(content);
						// Expiry and refresh token are always stored, but the access token only
						// when checkStringIsNull accepts it. After that the refresh service
						// starts, and the listener gets 0 with no bean.
						int expires_in = JsonUtils.validIntIsNull(json, EXPIRES_IN);
						System.out.println("expires_in:" + expires_in);
						Utils.saveIntData(context, EXPIRES_IN, expires_in);

						String refresh_token = JsonUtils.validStringIsNull(json, REFRESH_TOKEN);
						Utils.saveData(context, REFRESH_TOKEN, refresh_token);

						String access_token = JsonUtils.validStringIsNull(json, ACCESS_TOKEN);
						if (JsonUtils.checkStringIsNull(access_token)) {
							Utils.saveData(context, ACCESS_TOKEN, access_token);
						}
						//启动token计时器
						context.startService(new Intent(context, RefreshTokenService.class));
										
						if (listener != null) {
							listener.onResult(0, null, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(0, null, null);
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					if (listener != null) {
						listener.onResult(-1, null, null);
					}
				}
			});

		}
		
		/**
		 * Callback for playAuthorize: status 0 with cp and both urls, or -1 with nulls.
		 */
		public interface OnPlayAuthorize {
			/**
			 * 播放返回
			 */
			public void playAuthorize(int status, String cp, String timeshifturl, String playurl);
		}
		//播放鉴权，获取播放地址
		public void playAuthorize(final Context context, String cid,String tid,String supercid, int playType,int contentType,int businessType, final OnPlayAuthorize listener) {
			try {
				HttpRequestUtil http = new HttpRequestUtil(context);

				JSONObject jo = new JSONObject();
				jo.put("cid", cid);
				jo.put("tid", tid);
				jo.put("supercid", supercid);
				jo.put("playType", playType);
				jo.put("contentType", contentType);
				jo.put("businessType", businessType);
				
				jo.put("idflag", "1");
	    		
									
				// The host and the token come from values stored earlier by obtainVideoToken and
				// changeToken.
				String base = Utils.obtainData(context, CommBiz.HOST, null);
				String url = base+"/EPG/interEpg/user/default/authorize";
				
				AsyncHttpClient client = new AsyncHttpClient();
				String access_token = Utils.obtainData(context, ACCESS_TOKEN, null);
				client.addHeader("Authorization",  access_token);
				http.post(client, url,jo.toString(), new HttpRequestUtil.OnRequestListener() {
					
					@Override
					public void onSuccess(int statusCode, String content) {
						
						try {												    					 			
							// Only the first entry of the urls array is used. An empty or missing
							// array throws and is reported as -1.
							JSONObject json0=new JSONObject(content).getJSONArray("urls").getJSONObject(0);
							String cp = JsonUtils.validStringIsNull(json0, "cp");
							String timeshifturl = JsonUtils.validStringIsNull(json0, "timeshifturl");
							String playurl = JsonUtils.validStringIsNull(json0, "playurl");
							if (listener != null) {
								
								listener.playAuthorize(0, cp, timeshifturl, playurl);
							}		
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}
					
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						if (listener != null) {
							listener.playAuthorize(-1, null, null, null);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}

		//版本更新
		public void obtainVserion(Context context,final OnHttpRequestListener<VersionBean> listener) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("flag", "querylastversion");
				jo.put("type", "1");
			
			} catch (JSONException e1) {
				// If building the body fails, the request is still sent with the fields set so
				// far.
				e1.printStackTrace();
			}

			HttpRequestUtil http = new HttpRequestUtil(context);
			http.postJson("http://api.videoapp.example/rest/api/version", jo,
					new HttpRequestUtil.OnRequestObjectListener() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// errmsg is handed to the listener together with the bean on
								// success.
								String errmsg = JsonUtils.validStringIsNull(response,"errmsg");
								JsonUtils.validStringIsNull(response,"code");
								
								JSONObject json = response.optJSONObject("data");

								VersionBean bean = new VersionBean();								
								bean.versionid = JsonUtils.validStringIsNull(json,"versionid");
								bean.versionname = JsonUtils.validStringIsNull(json,"versionname");
								bean.addres = JsonUtils.validStringIsNull(json,"addres");
								bean.content = JsonUtils.validStringIsNull(json,"content");
								bean.forceflag = JsonUtils.validStringIsNull(json,"forceflag");
								bean.createtime = JsonUtils.validStringIsNull(json,"createtime");
															
								if (listener != null) {
									listener.onResult(0, errmsg, bean);
								}
							} catch (Exception e) {
								e.printStackTrace();
								onErrorResponse(null);
							}

						}

						@Override
						public void onErrorResponse(Throwable error) {
							if (listener != null) {
								listener.onResult(-1, null, null);
							}

						}
					});

		}
	/**
	 * Throws JSONException when content isn't valid JSON.
	 */
	public JSONObject getJson(String content) throws Exception{
		return  new JSONObject(content);
	}
}
