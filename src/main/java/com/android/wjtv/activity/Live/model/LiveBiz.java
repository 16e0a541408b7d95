/*
 * Fetches live-TV data from remote endpoints and hands each parsed result to a caller-supplied
 * listener. Most methods build a JSON body whose "flag" selects the server operation, POST it
 * through HttpRequestUtil, then turn the response's data value into beans with the shared Gson
 * from CommBiz. The two EPG-by-channel methods instead GET a URL ending in the channel id. Every
 * callback reports through onResult(status, msg, data), with 0 for success and -1 for failure.
 * Parse errors inside a response handler are routed to onErrorResponse(null), so the listener sees
 * the same -1 it would get for a network error.
 */
package com.android.wjtv.activity.Live.model;

import android.content.Context;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.wjtv.activity.home.model.PLayEpgBean;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.CommBiz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveBiz {
	public static LiveBiz getInstance() {
		return LiveBizInstance.instance;
	}

	/**
	 * Holder class: the single LiveBiz is created when this class is first initialized, which
	 * happens on the first getInstance call.
	 */
	private static final class LiveBizInstance {
		private static final LiveBiz instance = new LiveBiz();
	}

	/** 获取直播栏目 */
	public void obtianLiveSubjects(Context context,
			final OnHttpRequestListListener<LiveLocationBean> listener) {
		// Requests the channel tag list. The response's data array holds plain strings, and each
		// string is wrapped in its own LiveLocationBean in array order.
		JSONObject data = new JSONObject();
		try {
			data.put("flag", "querychanneltag");
			HttpRequestUtil util = new HttpRequestUtil(context);
			util.postJson("http://api.video.example/rest/api/channel", data,
					new HttpRequestUtil.OnRequestObjectListener() {

						@Override
						public void onResponse(JSONObject jo) {
							try {
								JSONArray jsonArr = jo.getJSONArray("data");
								int size = jsonArr.length();
								ArrayList<LiveLocationBean> beans = new ArrayList<LiveLocationBean>();
								for (int i = 0; i < size; i++) {
									LiveLocationBean bean = new LiveLocationBean();
									// Adding before assigning is harmless because the list holds
									// the same reference that is filled next.
									beans.add(bean);
									bean.live_location = jsonArr.getString(i);
								}
								if (listener != null) {
									listener.onResult(0, null, beans);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Reusing the error path means a missing or malformed data array
								// still reaches the listener, as -1 with null data.
								onErrorResponse(null);
							}
						}

						@Override
						public void onErrorResponse(Throwable e) {
							if (listener != null) {
								listener.onResult(-1, null, null);
							}
						}
					});
		} catch (JSONException e1) {
			// This is reached only if building the request body fails. The listener is not called
			// in that case.
			e1.printStackTrace();
		}
	}

	/**
	 * 获取直播列表
	 */
	public void querychannel(Context context, String keyword,
			final OnHttpRequestListListener<LiveChannelBean> listener) {
		JSONObject data = new JSONObject();
		try {
			// The keyword is sent as given, and data is read as a JSON string that Gson turns into
			// a list of LiveChannelBean.
			data.put("flag", "querychannel");
			data.put("keyword", keyword);
			HttpRequestUtil util = new HttpRequestUtil(context);
			util.postJson("http://api.video.example/rest/api/channel", data,
					new HttpRequestUtil.OnRequestObjectListener() {

						@SuppressWarnings({ "serial" })
						@Override
						public void onResponse(JSONObject jo) {
							try {
								String jsonstr = JsonUtils.validStringIsNull(
										jo, "data");
								// TypeToken keeps the generic element type, so Gson builds
								// LiveChannelBean items instead of generic maps.
								ArrayList<LiveChannelBean> beans = CommBiz
										.getInstance()
										.getGson()
										.fromJson(
												jsonstr,
												new TypeToken<ArrayList<LiveChannelBean>>() {
												}.getType());
								if (listener != null) {
									listener.onResult(0, null, beans);
								}
							} catch (Exception e) {
								e.printStackTrace();
								onErrorResponse(null);
							}
						}

						@Override
						public void onErrorResponse(Throwable e) {
							if (listener != null) {
								listener.onResult(-1, null, null);
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 获取直播详情
	 */
	public void obtainLiveDetail(Context context, String channelid,
			final OnHttpRequestListener<LiveChannelBean> listener) {
		JSONObject data = new JSONObject();
		try {
			data.put("flag", "getchanneldetails");
			data.put("channelid", channelid);
			// A user who is not logged in (null userBean) is sent an empty userid rather than
			// omitting the key.
			data.put("userid",
					MyApplication.userBean == null ? "" : MyApplication.userBean.uid);
			HttpRequestUtil util = new HttpRequestUtil(context);
			util.postJson("http://api.video.example/rest/api/channel", data,
					new HttpRequestUtil.OnRequestObjectListener() {

						@Override
						public void onResponse(JSONObject jo) {
							try {
								int code = JsonUtils.validIntIsNull(jo, "code");
								String msg = JsonUtils.validStringIsNull(jo,
										"errmsg");
								String jsonStr = JsonUtils.validStringIsNull(
										jo, "data");
								LiveChannelBean bean = CommBiz.getInstance()
										.getGson()
										.fromJson(jsonStr, LiveChannelBean.class);
								if (listener != null) {
									// Only server code 200 maps to 0. On any other code the errmsg
									// text and whatever bean was parsed are still passed on.
									listener.onResult(code == 200 ? 0 : -1,
											msg, bean);
								}
							} catch (Exception e) {
								e.printStackTrace();
								onErrorResponse(null);
							}
						}

						@Override
						public void onErrorResponse(Throwable e) {
							if (listener != null) {
								listener.onResult(-1, null, null);
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/** 直播的epg */
	public void obtainEpg(Context context, final String channelid,
			final String epgdate,
			final OnHttpRequestListListener<LiveEpgBean> listener) {
		JSONObject data = new JSONObject();
		try {
			data.put("flag", "queryepg");
			// The request key is "epgdata" while the parameter is epgdate. The server reads this
			// key, so renaming it changes the request.
			data.put("epgdata", epgdate);
			data.put("channelid", channelid);
			HttpRequestUtil util = new HttpRequestUtil(context);
			util.postJson("http://api.video.example/rest/api/channel", data,
					new HttpRequestUtil.OnRequestObjectListener() {

						@Override
						public void onResponse(JSONObject jo) {
							try {
								JSONArray arr = jo.getJSONArray("data");
								ArrayList<LiveEpgBean> epgs = new ArrayList<LiveEpgBean>();
								int size = arr.length();
								for (int i = 0; i < size; i++) {
									LiveEpgBean epg = CommBiz.getInstance()
											.getGson()
											.fromJson(arr.getString(i), LiveEpgBean.class);
									// Each entry is stamped with the requested date from the
									// argument, not from the response, so callers can group
									// entries by the day they asked for.
									epg.epgdate = epgdate;
									epgs.add(epg);
								}
								if (listener != null) {
									listener.onResult(0, null, epgs);
								}
							} catch (Exception e) {
								e.printStackTrace();
								onErrorResponse(null);
							}
						}

						@Override
						public void onErrorResponse(Throwable e) {
							if (listener != null) {
								listener.onResult(-1, null, null);
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 按频道获取EPG
	 */
	public void obtainEpg1(Context context, String channelid,
			final OnHttpRequestListener<LiveEpgBean1> listener) {
		try {
			HttpRequestUtil util = new HttpRequestUtil(context);
			// The channel id is appended to the path unencoded. The whole response object, not a
			// data field, is mapped onto LiveEpgBean1.
			util.get("http://ws.video.example/play/" + channelid,
					new HttpRequestUtil.OnRequestObjectListener() {
						@Override
						public void onResponse(JSONObject response) {
							LiveEpgBean1 epg = CommBiz.getInstance().getGson()
									.fromJson(response.toString(), LiveEpgBean1.class);
							if (listener != null) {
								listener.onResult(0, null, epg);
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
	 * 获取播放EPG（取Data中的第一项）
	 */
	public void playEpg1(final Context context, String channelid,
			final OnHttpRequestListener<PLayEpgBean> listener) {
		try {
			HttpRequestUtil util = new HttpRequestUtil(context);
			util.get("http://ws.video.example/epg/" + channelid,
					new HttpRequestUtil.OnRequestObjectListener() {
						@Override
						public void onResponse(JSONObject response) {
							// Only the first element of Data is used. If Data is absent or empty,
							// or its first element is not an object, the listener is not called at
							// all.
							JSONArray arr = response.optJSONArray("Data");
							if (arr != null && arr.length() > 0) {
								JSONObject jsonObject = arr.optJSONObject(0);
								if (jsonObject != null) {
									PLayEpgBean playEpg = CommBiz.getInstance().getGson().fromJson(jsonObject.toString(), PLayEpgBean.class);
									if (listener != null) {
										listener.onResult(0, null, playEpg);
									}
								}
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

	/** 获取预告详情 */
	public void obtainAppointmentDetail(Context context, final String cid,
			final OnHttpRequestListener<AppointmentBean> listener) {
		JSONObject data = new JSONObject();
		try {
			data.put("flag", "queryannounce");
			data.put("id", cid);
			HttpRequestUtil util = new HttpRequestUtil(context);
			// Uses a different endpoint than the channel calls, with "queryannounce" and the
			// announcement id under the key "id".
			util.postJson("http://api.video.example/rest/api/newvideo", data,
					new HttpRequestUtil.OnRequestObjectListener() {
						@Override
						public void onResponse(JSONObject jo) {
							try {
								String jsonStr = JsonUtils.validStringIsNull(
										jo, "data");
								AppointmentBean appointBean = CommBiz
										.getInstance()
										.getGson()
										.fromJson(jsonStr, AppointmentBean.class);
								if (listener != null) {
									listener.onResult(0, null, appointBean);
								}
							} catch (Exception e) {
								e.printStackTrace();
								onErrorResponse(null);
							}
						}

						@Override
						public void onErrorResponse(Throwable e) {
							if (listener != null) {
								listener.onResult(-1, null, null);
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
