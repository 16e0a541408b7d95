/*
 * Declares requests for the downloading and the downloaded offline cache lists.
 */
package com.misavel.presenter;

public interface OfflineCachePresenter
{
	void getCache();
	void getCacheComplete();
}
