/*
 * Forwards two cache queries to an OfflineCacheModelImpl and passes each resulting DlMedia list to
 * the view. getCache asks for the downloading list, which comes back through
 * getDownlondingSuccess. getCacheComplete asks for the downloaded list, which comes back through
 * getDownloadedSuccess. Results are dropped when the view is null.
 */
package com.misavel.presenter;

import android.content.Context;

import com.base.download.DlMedia;
import com.misavel.model.OfflineCacheModel;
import com.misavel.model.OfflineCacheModelImpl;
import com.misavel.views.iview.OfflineCacheView;

import java.util.List;

public class OfflineCachePresenterImpl implements OfflineCachePresenter, OfflineCacheModelImpl.OnListener
{
	private Context            mContext;
	private OfflineCacheView   mOfflineCacheView;
	private OfflineCacheModel  mOfflineCacheModel;

	public OfflineCachePresenterImpl(Context context, OfflineCacheView cacheView)
	{
		this.mContext = context;
		this.mOfflineCacheView = cacheView;
		this.mOfflineCacheModel = new OfflineCacheModelImpl();
	}

	@Override
	public void getCache()
	{
		if (mOfflineCacheModel != null)
		{
			mOfflineCacheModel.getDownlondingComplete(this);
		}
	}
	@Override
	public void getCacheComplete()
	{
		if (mOfflineCacheModel != null)
		{
			mOfflineCacheModel.getDownloadedComplete(this);
		}
	}


	@Override
	public void getDownlondingSuccess(List<DlMedia> result)
	{
		if (mOfflineCacheView != null)
		{
			// The downloading list goes to the view's getOfflineCacheComplete, not to
			// getCacheDownloadComplete.
			mOfflineCacheView.getOfflineCacheComplete(result);
		}
	}
	@Override
	public void getDownloadedSuccess(List<DlMedia> downloadedList)
	{
		if (mOfflineCacheView != null)
		{
			mOfflineCacheView.getCacheDownloadComplete(downloadedList);
		}
	}
}
