/*
 * Declares fetching and deleting the online cache, each with no arguments.
 */
package com.misavel.presenter;

public interface OnlineCachePresenter
{
	void getCache();
	void delCache();
}
