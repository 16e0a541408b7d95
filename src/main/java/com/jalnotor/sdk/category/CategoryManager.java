/*
 * Caches CategoryBean lists per column in two tiers, an in-memory map guarded by one lock object
 * and serialized files in a cache directory, and falls back to CategoryDataUtil when both miss,
 * then fills both tiers. init must run first: it sets the directory, creates the map and registers
 * a sync listener. While the map is null, get skips the memory tier, and while the path is null it
 * skips files. Keys include the column's current SyncManager value, so a sync change makes new
 * keys, and the listener also deletes that column's entries and files. Callers get shallow clones,
 * so the cached list itself is not changed by them.
 */
package com.jalnotor.sdk.category;

import android.text.TextUtils;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.sync.OnColumnSyncListener;
import com.jalnotor.sdk.sync.SyncManager;
import com.misavel.utils.Tools;
import com.misavel.application.LocalApplication;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import timber.log.Timber;

/**
 * 分类管理
 * 
 */

public class CategoryManager {

	/**
	 * Memory tier, keyed by the strings built in get(); it is null until init or setMap.
	 */
	private static HashMap<String, ArrayList<CategoryBean>> mCategoryMap;
	/**
	 * mCurLang is part of every key, so a language change leaves old entries unused rather than
	 * removing them; mDirPath ends with "/" so file names are appended directly.
	 */
	private static String mCurLang = DefaultParam.language, mDirPath;
	/**
	 * Single lock for every read, write and replacement of mCategoryMap.
	 */
	private static final Object mSyncObj = new Object();

	/**
	 * Sets the cache directory to dirPath plus "/misavel/category/" and collapses doubled slashes,
	 * so "/sdcard/" becomes "/sdcard/misavel/category/". Always returns true.
	 */
	public static boolean init(String dirPath, String language) {
		// mDirPath holds the suffixed path, so a repeat call with the same dirPath still passes
		// this test and recomputes the same value.
		if (dirPath != null && !dirPath.equalsIgnoreCase(mDirPath)) {
			mDirPath = dirPath + "/misavel/category/";
			mDirPath = mDirPath.replaceAll("//", "/");
			File f = new File(mDirPath);
			// mkdirs also creates any missing parent directories.
			if (!f.exists())
				f.mkdirs();

		}
		Timber.i("init() mDirPath=" + mDirPath);
		// A null language keeps the current one.
		if (language != null && !language.equals(mCurLang))
			mCurLang = language;

		// Map creation and listener registration happen once; later calls only update path and
		// language.
		if (mCategoryMap == null) {
			mCategoryMap = new HashMap<String, ArrayList<CategoryBean>>();
			
			SyncManager.addOnColumnSyncListener(CategoryManager.class.getName(),
					onSyncChangeListener);
			
		}

		return true;
	}

	/**
	 * Unlike init there is no null check, and string concatenation would put "null" into keys.
	 */
	public static void setLanguage(String language) {
		mCurLang = language;
	}

	/**
	 * Takes the cache keyed as the get() methods build their keys.
	 */
	public static void setMap(HashMap<String, ArrayList<CategoryBean>> map) {
		// A null or empty map is ignored and the current cache stays.
		if (map == null || map.size() <= 0)
			return;

		synchronized (mSyncObj) {
			// HashMap.clone is shallow: the map is new but its lists are shared with the caller's
			// map.
			mCategoryMap = (HashMap<String, ArrayList<CategoryBean>>) map
					.clone();
		}

	}
	
	/**
	 * SyncManager calls this when a column's sync value changes; it drops that column's memory
	 * entries and cache files.
	 */
	private static OnColumnSyncListener onSyncChangeListener = new OnColumnSyncListener() {

		@Override
		public void onColumnSyncChange(int columnId, int oldSync, int newSync) {
			Timber.i("onSyncChange columnId=" + columnId + " oldSync=" + oldSync
					+ " newSync=" + newSync);
			// Checked again under the lock before use.
			if (mCategoryMap != null) {

				synchronized (mSyncObj) {

					if (mCategoryMap != null) {
						// The trailing underscore keeps column 1 from matching keys of column 12.
						String mapKeyStr = columnId + "_";
						Iterator<String> it = mCategoryMap.keySet().iterator();  
						while (it.hasNext()) {  
							String key = it.next();  
							if (key.startsWith(mapKeyStr)) {
								// Removing through the iterator avoids a
								// ConcurrentModificationException while walking the key set.
								it.remove();
								mCategoryMap.remove(key);
							}
						} 
								
					}

				}

				if (mDirPath != null) {
					// Same prefix that get() puts on file names, so it matches every file of the
					// column whatever its sync, language or filters.
					final String startStr = SoapClient.getEpgs().split(":")[0]
							+ "_" + columnId + "_";
					// Deletion errors are caught and printed so the listener returns normally.
					try {
						FileFilter filter = new FileFilter() {

							@Override
							public boolean accept(File pathname) {
								if (pathname.getName().startsWith(startStr))
									return true;
								return false;
							}
						};
						File dir = new File(mDirPath);
						File[] files = dir.listFiles(filter);
						for (File f : files) {
							f.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

	/**
	 * Reads memory, then file, then CategoryDataUtil; -1 for seriesContent or sort and empty
	 * category ids, year or area leave an empty slot in the key.
	 */
	public static ArrayList<CategoryBean> get(int columnId,
			String categoryIdsStr, int seriesContent, int sort, String area,
			String year) {

		ArrayList<CategoryBean> retList = null;

		// A new sync value changes both key and file name, so older entries miss.
		int curSync = SyncManager.get(columnId);

		String fFlags = "";
		fFlags = LocalApplication.fFlags;
		// The file name is the memory key prefixed by the part of getEpgs() before its first colon
		// and "_".
		String retFileName = SoapClient.getEpgs().split(":")[0] + "_"
				+ columnId + "_" + curSync + "_" + mCurLang
				+ ((TextUtils.isEmpty(categoryIdsStr)) ? "_" : ("_" + categoryIdsStr));
		retFileName = (seriesContent != -1) ? (retFileName + "_" + seriesContent)
				: (retFileName + "_");
		retFileName = (sort != -1) ? (retFileName + "_" + sort)
				: (retFileName + "_");
		retFileName = !TextUtils.isEmpty(year) ? retFileName + "_" + year : retFileName + "_";
		retFileName = !TextUtils.isEmpty(area) ? retFileName + "_" + area : retFileName + "_";
		retFileName += "_fFlags_" + fFlags;

		// Example: columnId 5, sync 3, "en", no category ids, seriesContent -1, sort 2, empty year
		// and area, fFlags "1" give "5_3_en___2___fFlags_1".
		String mapKeyStr = columnId
				+ "_"
				+ curSync
				+ "_"
				+ mCurLang
				+ ((TextUtils.isEmpty(categoryIdsStr)) ? "_" : ("_" + categoryIdsStr));
		mapKeyStr = (seriesContent != -1) ? (mapKeyStr + "_" + seriesContent)
				: (mapKeyStr + "_");
		mapKeyStr = (sort != -1) ? (mapKeyStr + "_" + sort) : (mapKeyStr + "_");
		mapKeyStr = !TextUtils.isEmpty(year) ? mapKeyStr + "_" + year : mapKeyStr + "_";
		mapKeyStr = !TextUtils.isEmpty(area) ? mapKeyStr + "_" + area : mapKeyStr + "_";
		mapKeyStr += "_fFlags_" + fFlags;

		Timber.i("get() columnId=" + columnId 
				+ " categoryIds=" + categoryIdsStr + " id=" + seriesContent
				+ " curSync=" + curSync + " mCurLang=" + mCurLang + " type="
				+ sort + " year=" + year + " area=" + area + " fFlags="
				+ fFlags);

		synchronized (mSyncObj) {

			// Empty cached lists count as misses.
			if (mCategoryMap != null && mCategoryMap.size() > 0) {
				retList = mCategoryMap.get(mapKeyStr);
				if (retList != null && retList.size() > 0) {
					Timber.i("Get Category, hit on memory !!! retList ="
							+ retList);
					// Shallow clone: the CategoryBean objects are shared with the cache.
					return (ArrayList<CategoryBean>) retList.clone();
				}
			}

		}

		if (mDirPath != null) {
			File f = new File(mDirPath + retFileName);
			if (f.exists() && f.isFile()) {
				// A null or empty read falls through to the fetch.
				retList = (ArrayList<CategoryBean>) Tools
						.read(mDirPath + retFileName);

				if (retList != null && retList.size() > 0) {

					synchronized (mSyncObj) {
						// The cache keeps the list read here and the caller gets a clone.
						if (mCategoryMap != null)
							mCategoryMap.put(mapKeyStr, retList);

						Timber.i("Get Category, hit on flash !!! retList ="
								+ retList);
					}

					return (ArrayList<CategoryBean>) retList.clone();

				}

			}

		}

		retList = CategoryDataUtil.get(columnId, mCurLang, categoryIdsStr, seriesContent,
				sort, area, year);

		// An empty non-null result is also cached and saved, but both lookups above treat it as a
		// miss, so it is fetched again next time.
		if (retList != null) {

			synchronized (mSyncObj) {

				if (mCategoryMap != null)
					mCategoryMap.put(mapKeyStr, retList);

			}

			if (mDirPath != null) {
				Tools.save(retList, mDirPath + retFileName);
			}

			Timber.i("CategoryManager Get Category, from server!!! retList ="
					+ retList);
			return (ArrayList<CategoryBean>) retList.clone();

		}

		// Reached only when CategoryDataUtil returns null.
		return null;
	}

	/**
	 * Same three tiers without year and area slots; the key "5_3_en___2_fFlags_1" differs from the
	 * six-argument one, so the two overloads share no entries.
	 */
	public static ArrayList<CategoryBean> get(int columnId,
			String categoryIdsStr, int seriesContent, int sort) {

		ArrayList<CategoryBean> retList = null;

		int curSync = SyncManager.get(columnId);

		String fFlags = "";
		fFlags = LocalApplication.fFlags;		
		
		String retFileName = SoapClient.getEpgs().split(":")[0] + "_"
				+ columnId + "_" + curSync + "_" + mCurLang
				+ ((TextUtils.isEmpty(categoryIdsStr)) ? "_" : ("_" + categoryIdsStr));
		retFileName = (seriesContent != -1) ? (retFileName + "_" + seriesContent)
				: (retFileName + "_");
		retFileName = (sort != -1) ? (retFileName + "_" + sort)
				: (retFileName + "_");
		retFileName += "_fFlags_" + fFlags;

		Timber.i("get() columnId=" + columnId + " categoryIds=" + categoryIdsStr + " id=" + seriesContent
				+ " curSync=" + curSync + " mCurLang=" + mCurLang + " type=" + sort);
		

		synchronized (mSyncObj) {

			if (mCategoryMap != null && mCategoryMap.size() > 0) {

				// Built only when the map is non-empty; the same formula is repeated for the file
				// and fetch paths.
				String mapKeyStr = columnId
						+ "_"
						+ curSync
						+ "_"
						+ mCurLang
						+ ((TextUtils.isEmpty(categoryIdsStr)) ? "_" : ("_" + categoryIdsStr));
				mapKeyStr = (seriesContent != -1) ? (mapKeyStr + "_" + seriesContent)
						: (mapKeyStr + "_");
				mapKeyStr = (sort != -1) ? (mapKeyStr + "_" + sort) : (mapKeyStr + "_");
				mapKeyStr += "_fFlags_" + fFlags;

				retList = mCategoryMap.get(mapKeyStr);
				if (retList != null && retList.size() > 0) {
					
					Timber.i("Get Category, hit on memory !!! retList =" + retList);
					return (ArrayList<CategoryBean>) retList
							.clone();
				}
			}

		}

		if (mDirPath != null) {
			File f = new File(mDirPath + retFileName);
			if (f.exists() && f.isFile()) {
				retList = (ArrayList<CategoryBean>) Tools
						.read(mDirPath + retFileName);

				if (retList != null && retList.size() > 0) {

					synchronized (mSyncObj) {
						if (mCategoryMap != null) {
							String mapKeyStr = columnId
									+ "_"
									+ curSync
									+ "_"
									+ mCurLang
									+ ((TextUtils.isEmpty(categoryIdsStr)) ? "_" : ("_" + categoryIdsStr));
							mapKeyStr = (seriesContent != -1) ? (mapKeyStr
									+ "_" + seriesContent) : (mapKeyStr + "_");
							mapKeyStr = (sort != -1) ? (mapKeyStr + "_" + sort)
									: (mapKeyStr + "_");
							mapKeyStr += "_fFlags_" + fFlags;

							mCategoryMap.put(mapKeyStr, retList);

						}

						Timber.i("Get Category, hit on flash !!! retList =" + retList);
					}

					return (ArrayList<CategoryBean>) retList
							.clone();

				}

			}

		}
		
		// Empty strings mean no area or year filter.
		retList = CategoryDataUtil.get(columnId, mCurLang, categoryIdsStr, seriesContent, sort, "", "");
		
		if (retList != null) {

			synchronized (mSyncObj) {

				if (mCategoryMap != null) {
					String mapKeyStr = columnId
							+ "_"
							+ curSync
							+ "_"
							+ mCurLang
							+ ((TextUtils.isEmpty(categoryIdsStr)) ? "_" : ("_" + categoryIdsStr));
					mapKeyStr = (seriesContent != -1) ? (mapKeyStr + "_" + seriesContent)
							: (mapKeyStr + "_");
					mapKeyStr = (sort != -1) ? (mapKeyStr + "_" + sort) : (mapKeyStr + "_");
					mapKeyStr += "_fFlags_" + fFlags;
					
					mCategoryMap.put(mapKeyStr, retList);
														
				}

			}

			if (mDirPath != null) {
				Tools.save(retList, mDirPath + retFileName);
			}

			Timber.i("CategoryManager Get Category, from server!!! retList =" + retList);
			return (ArrayList<CategoryBean>) retList
					.clone();
		}

		// Reached only when the fetch returns null.
		return null;
	}
}
