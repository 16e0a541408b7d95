/*
 * Declares fetching unfinished and finished download lists for an
 * OfflineCacheModelImpl.OnListener.
 */
package com.misavel.model;

public interface OfflineCacheModel {
	void getDownlondingComplete(OfflineCacheModelImpl.OnListener listener);
	void getDownloadedComplete(OfflineCacheModelImpl.OnListener listener);
}
