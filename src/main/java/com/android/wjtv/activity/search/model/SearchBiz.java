/*
 * Sends search requests to the backend as JSON posts and hands the parsed results to a list
 * listener. Callers reach it through a singleton that a nested holder class creates lazily. Each
 * request reports status 0 with the list on success, and -1 with null when the network call fails
 * or the response can't be parsed. Hot keywords are read field by field into SearchBean, while
 * search results are mapped wholesale by Gson into SearchResultBean.
 */
package com.android.wjtv.activity.search.model;

import android.content.Context;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.wjtv.model.CommBiz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBiz {


	public static SearchBiz getInstance() {
		return SearchBizInstance.instance;
	}

	/**
	 * The holder class is loaded only on the first getInstance call, so the class loader builds
	 * the singleton lazily and once.
	 */
	private static final class SearchBizInstance {
		private static final SearchBiz instance = new SearchBiz();
	}
	
	//热门关键字搜索
	public void HotSearch(Context context, final OnHttpRequestListListener<SearchBean> listener) {

		JSONObject jo = new JSONObject();
		try {
			// The flag field selects the backend operation, because the same system endpoint also
			// serves the launch screen flag in CommBiz.
			jo.put("flag", "queryHotKeyWords");

			HttpRequestUtil http = new HttpRequestUtil(context);
			http.postJson("http://api.videoapp.example/rest/api/system", jo,
					new HttpRequestUtil.OnRequestObjectListener() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// A missing or non-array data field throws here and is reported as
								// -1 through the catch below.
								JSONArray data = response.getJSONArray("data");
								int len = data.length();
								ArrayList<SearchBean> result = new ArrayList<SearchBean>();
								
								for (int i = 0; i < len; i++) {
									JSONObject job = data.optJSONObject(i);
									SearchBean bean = new SearchBean();
									
									// Only the name is read, so pos keeps its default of 0. The
									// list keeps the order of the data array.
									bean.name = JsonUtils.validStringIsNull(job, "name");
									result.add(bean);
								}
								
								if (listener != null) {
									listener.onResult(0, null, result);
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (listener != null) {
									listener.onResult(-1, null, null);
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
		} catch (JSONException e1) {
			// A failure while building the request body is only printed, and the listener is not
			// called in that case.
			e1.printStackTrace();
		}
	}
	
	//搜索结果
		public 	void searchResut(Context context,String keyword, final OnHttpRequestListListener<SearchResultBean> listener) {
			JSONObject jo = new JSONObject();
			try {
				// A null keyword leaves the key out, since the org.json put with a null value
				// removes it.
				jo.put("flag", "querysearch");
				jo.put("keyword", keyword);
				HttpRequestUtil http = new HttpRequestUtil(context);
				http.postJson("http://api.videoapp.example/rest/api/home", jo,
						new HttpRequestUtil.OnRequestObjectListener() {
							
							@Override
							public void onResponse(JSONObject response) {
								try {
									
									// The data field is taken as a string and parsed by Gson, so
									// nested url arrays become SearchTvNumberBean lists and bad
									// JSON lands in the catch as -1.
									String data = JsonUtils.validStringIsNull(response, "data");									
									
									ArrayList<SearchResultBean>  result=(ArrayList<SearchResultBean>) CommBiz.getInstance().getGson().fromJson(data,
											new TypeToken<ArrayList<SearchResultBean>>() {}.getType());							
										
									if (listener != null) {
										listener.onResult(0, null, result);
									}
								} catch (Exception e) {
									e.printStackTrace();
									if (listener != null) {
										listener.onResult(-1, null, null);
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
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
}
