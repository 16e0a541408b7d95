/*
 * Fetches paged playback listings from the epgs host over HTTP and turns the JSON array reply into
 * a PlaybackListBean of PlaybackBean pages, each holding RecordBeans with their category ids and
 * DetailBeans. getPlaybackBean reads the host and token from SoapClient, builds the query, reads
 * the body and hands it to a chain of private parsers, each of which re-parses a nested field that
 * was taken out as a string. The record and detail parsers fall back to empty lists on bad input,
 * while a bad top-level body makes the whole call return null. getDetailBeanbySerialNo then picks
 * one detail out of a parsed record by its series number.
 */
package com.jalnotor.sdk.playback;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PlaybackDataUtil{
	/**
	 * Returns null when host or token is missing, the response is null or not 200, the body is
	 * empty or starts with "invalid", the top-level JSON is not an array, or any exception is
	 * thrown. The call blocks on the network, so it has to run off the main thread.
	 */
	public static PlaybackListBean getPlaybackBean(String code, int categoryId, int pageIndex, int pageSize, String lang){

        if (TextUtils.isEmpty(SoapClient.getEpgs())||TextUtils.isEmpty(SoapClient.getEpgsToken())){
            Timber.e("getPlaybackBean() error:epgs="+SoapClient.getEpgs()+";epgsToken="+SoapClient.getEpgsToken());
            return null;
        }
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.connect();
		PlaybackListBean playbackListBean = null;

		String reqUrl;
		try {
			// For example, pageIndex 1, pageSize 20, lang "en", empty code and categoryId 5 give
			// ".../live/playback/list?pageindex=1&pagesize=20&lang=en&token=<token>&categoryIds=5".
			reqUrl="http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/live/playback/list?";
			reqUrl +="pageindex="+pageIndex+"&pagesize="+pageSize+"&lang="+lang ;
			reqUrl +="&token=" + SoapClient.getEpgsToken();
			if(!TextUtils.isEmpty(code)) {
				reqUrl +="&code="+code;
			}
			// the category filter is only sent when no code is given
			if (categoryId!= -1 && TextUtils.isEmpty(code) ) {
				// A categoryId of -1 also leaves the filter out, so -1 stands for "all
				// categories".
				reqUrl +="&categoryIds="+categoryId;
			}

			Timber.i("getPlayback() reqUrl=" + reqUrl);
			
			HttpResponse httpResponse = httpHelper.doGet(reqUrl);
			if (httpResponse != null){
				int httpCode = httpResponse.getStatusLine().getStatusCode();
				Timber.i("getPlayback() responseCode=" + httpCode);
				
				if (httpCode == 200){
					InputStream is = httpResponse.getEntity().getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
					StringBuffer sbf = new StringBuffer();
					String temp;
					// readLine drops line breaks, so a multi-line reply is joined into one string,
					// which JSON parsing still accepts.
					while((temp = reader.readLine()) != null)
					{
						sbf.append(temp);
					}
					is.close();
					String json = sbf.toString();
					if (json != null && !json.equals("") && !json.startsWith("invalid")){
						playbackListBean = parseJsonToPlaybackListBean(json);
					}
				}
			}
		} catch (Exception e) {
			playbackListBean = null;
			Timber.e("getPlaybackBean() error:" + e.toString());
		}finally{
			// Runs on success, on an early failure and on exceptions alike, so the connection
			// opened before the try is always released.
			httpHelper.disconnect();
		}
		return playbackListBean;
	}

	/**
	 * The body must be a JSON array, and each element becomes one PlaybackBean. An empty array
	 * gives a bean with an empty list. A non-array body gives null. A non-object element leaves
	 * jsonObject null, and the resulting exception escapes to getPlaybackBean, which then returns
	 * null.
	 */
	private static PlaybackListBean parseJsonToPlaybackListBean(String json) {
		PlaybackListBean playbackListBean = new PlaybackListBean();
		try {
			JSONArray jsonArray = new JSONArray(json);
			PlaybackBean playbackBean ;
			List<PlaybackBean> playbackBeanList = new ArrayList<PlaybackBean>();
			JSONObject jsonObject ;
			for (int i = 0; i < jsonArray.length(); i++) {
				playbackBean = new PlaybackBean();
				jsonObject = jsonArray.optJSONObject(i);
				playbackBean.setPageSize(jsonObject.optInt("pageSize"));
				playbackBean.setStartIndex(jsonObject.optInt("startIndex"));
				playbackBean.setTotalCount(jsonObject.optInt("totalCount"));
				// optString returns "" when "records" is absent. The record parser then fails to
				// parse it and yields an empty list rather than null.
				playbackBean.setRecordBeanList(parseJsonToRecordBeanList(jsonObject.optString("records")));
				playbackBeanList.add(playbackBean);
			}
			playbackListBean.setPlaybackBeanList(playbackBeanList);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return playbackListBean ;
	}

	/**
	 * Uses the same field mapping as the loop in parseJsonToRecordBeanList, so a key added to one
	 * must be added to the other. A null input gives null.
	 */
	public static RecordBean parseJsonToRecordBean(JSONObject jsonObject) {
		RecordBean recordBean = null ;
		if (jsonObject != null) {
			recordBean = new RecordBean();
			recordBean.setCode(jsonObject.optString("code"));
			recordBean.setDescription(jsonObject.optString("description"));
			recordBean.setMediaId(jsonObject.optString("mediaId"));
			recordBean.setId(jsonObject.optInt("id"));
			recordBean.setImageUrl(jsonObject.optString("imageUrl"));
			recordBean.setStartUtc(jsonObject.optLong("startUtc"));
			recordBean.setTitle(jsonObject.optString("title"));
			recordBean.setColumnId(jsonObject.optInt("columnId"));
			recordBean.setMeta(jsonObject.optInt("meta"));
			recordBean.setSubtitle(jsonObject.optString("subtitle"));
			recordBean.setCategoryIdBean(parseJsonToCategoryIdBean(jsonObject.optString("categoryIds")));
			recordBean.setDetailBeanList(parseJsonToDetail(jsonObject.optString("detail")));
		}
		return recordBean ;
	}
	/**
	 * Only the JSONArray constructor can throw JSONException here, so bad text gives an empty
	 * list. A null element raises an exception that is not caught here and reaches the caller.
	 */
	private static List<RecordBean> parseJsonToRecordBeanList(String json) {
		List<RecordBean> recordBeanList = new ArrayList<RecordBean>();
		
		try {
			JSONArray jsonArray = new JSONArray(json);
			RecordBean recordBean ;
			JSONObject jsonObject ;
			
			
			for (int i = 0; i < jsonArray.length(); i++) {
				recordBean = new RecordBean();
				jsonObject = jsonArray.optJSONObject(i);
				recordBean.setCode(jsonObject.optString("code"));
				recordBean.setDescription(jsonObject.optString("description"));
				recordBean.setMediaId(jsonObject.optString("mediaId"));
				recordBean.setId(jsonObject.optInt("id"));
				recordBean.setImageUrl(jsonObject.optString("imageUrl"));
				recordBean.setStartUtc(jsonObject.optLong("startUtc"));
				recordBean.setTitle(jsonObject.optString("title"));
				recordBean.setColumnId(jsonObject.optInt("columnId"));
				recordBean.setMeta(jsonObject.optInt("meta"));
				recordBean.setSubtitle(jsonObject.optString("subtitle"));
				recordBean.setCategoryIdBean(parseJsonToCategoryIdBean(jsonObject.optString("categoryIds")));
				recordBean.setDetailBeanList(parseJsonToDetail(jsonObject.optString("detail")));

				recordBeanList.add(recordBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return recordBeanList ;
	}

	@NonNull
	private static List<DetailBean> parseJsonToDetail(String json) {
		List<DetailBean> detailBeanList = new ArrayList<DetailBean>();

		try {
			JSONArray jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				DetailBean detailBean = new DetailBean();
				detailBean.setTitle(jsonObject.optString("title"));
				detailBean.setStartUtc(jsonObject.optLong("startUtc"));
				detailBean.setMediaId(jsonObject.optString("mediaId"));
				detailBean.setColumnId(jsonObject.optInt("columnId"));
				detailBean.setDescription(jsonObject.optString("description"));
				detailBean.setEndUtc(jsonObject.optLong("endUtc"));
				detailBean.setImageUrl(jsonObject.optString("imageUrl"));
				detailBean.setSeries(jsonObject.optString("series"));
				detailBean.setUrls(jsonObject.optString("urls"));
				detailBeanList.add(detailBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailBeanList;
	}

	/**
	 * optInt turns non-numeric elements into 0, so "[3,\"x\",7]" gives [3, 0, 7]. On unparsable
	 * text the bean is returned without its id list set.
	 */
	private static CategoryIdBean parseJsonToCategoryIdBean(String json) {
		CategoryIdBean categoryIdBean = new CategoryIdBean() ;
		try {
			JSONArray jsonArray = new JSONArray(json) ;
			ArrayList<Integer> categoryIdList = new ArrayList<Integer>() ;
			for (int i = 0; i < jsonArray.length(); i++) {
				categoryIdList.add(i, jsonArray.optInt(i));
			}
			categoryIdBean.setCategoryIds(categoryIdList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return categoryIdBean ;
	}

	/**
	 * recordBean must be non-null. The first detail whose series parses to serialNo wins. Details
	 * whose series is null or not an integer are skipped. A null or empty list, or no match, gives
	 * null.
	 */
	public static DetailBean getDetailBeanbySerialNo(RecordBean recordBean, int serialNo){
		List<DetailBean> detailBeenList = recordBean.getDetailBeanList();
		if( detailBeenList == null )
		{
			return null;
		}
		if( detailBeenList.isEmpty() )
		{
			return null;
		}
		for( DetailBean detail : detailBeenList )
		{
			int detailSerialNo;
			try {
				detailSerialNo = Integer.parseInt(detail.getSeries());
			} catch (NumberFormatException e) {
				continue;
			}
			if(detailSerialNo == serialNo )
			{
				return detail;
			}
		}
		return null;
	}
	
}
