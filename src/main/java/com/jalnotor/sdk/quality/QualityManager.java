/*
 * Caches quality lists in a static map keyed by epgs host and language, and fetches through
 * QualityDataUtil on a miss. Only non-empty results are stored, so an empty or failed fetch
 * returns null and is retried on the next call. Callers get shallow clones, so changes to the
 * returned list leave the cache untouched.
 */
package com.jalnotor.sdk.quality;

import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class QualityManager {

	private static HashMap<String, ArrayList<QualityBean>> map = new HashMap<String, ArrayList<QualityBean>>();

	public static ArrayList<QualityBean> get(String lang) {
		// Only the part of the host before ":" is used, so "host:8080" with lang "en" gives
		// "quality_host_en", and different ports share one entry.
		String key = "quality_" + SoapClient.getEpgs().split(":")[0] + "_" + lang;
		ArrayList<QualityBean> tempList;
		Timber.i("Get quality, key =" + key);

		if (map.get(key) != null
				&& map.get(key).size() > 0) {
			tempList = map.get(key);
			Timber.i("Get quality, hit on memory cache!!!");
			// The clone copies the list but not the QualityBean objects, which stay shared with
			// the cache.
			return (ArrayList<QualityBean>) tempList.clone();
		}

		ArrayList<QualityBean> qualityBeanList = null;
		qualityBeanList = QualityDataUtil.get(lang);
		if (qualityBeanList != null && qualityBeanList.size() > 0) {
			map.put(key, qualityBeanList);
			Timber.i("Get quality, get from server success!!!");
			return (ArrayList<QualityBean>) qualityBeanList.clone();
		}

		return null;
	}
}
