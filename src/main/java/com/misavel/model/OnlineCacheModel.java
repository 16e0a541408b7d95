/*
 * Declares getting and deleting the online cache, with results signalled through
 * OnlineCacheModelImpl.OnListener.
 */
package com.misavel.model;

public interface OnlineCacheModel {
	void getCache(OnlineCacheModelImpl.OnListener listener);
	void delCache(OnlineCacheModelImpl.OnListener listener);
}
