/*
 * Forwards get-cache and delete-cache requests from an OnlineCacheView to an OnlineCacheModelImpl
 * built in the constructor, registering itself as the listener each time. The model's getResult
 * and delResult callbacks carry no data and pass straight to the view, or are dropped if the view
 * is null.
 */
package com.misavel.presenter;

import android.content.Context;

import com.misavel.model.OnlineCacheModel;
import com.misavel.model.OnlineCacheModelImpl;
import com.misavel.views.iview.OnlineCacheView;

public class OnlineCachePresenterImpl implements OnlineCachePresenter, OnlineCacheModelImpl.OnListener
{
	private Context            mContext;
	private OnlineCacheView    mOnlineCacheView;
	private OnlineCacheModel   mOnlineCacheModel;

	public OnlineCachePresenterImpl(Context context, OnlineCacheView hisView)
	{
		this.mContext = context;
		this.mOnlineCacheView = hisView;
		this.mOnlineCacheModel = new OnlineCacheModelImpl();
	}

	@Override
	public void getCache()
	{
		if (mOnlineCacheModel != null)
		{
			mOnlineCacheModel.getCache(this);
		}
	}
	
	@Override
	public void delCache()
	{
		if (mOnlineCacheModel != null)
		{
			mOnlineCacheModel.delCache(this);
		}
	}
	
	@Override
	public void getResult()
	{
		if (mOnlineCacheView != null)
		{
			mOnlineCacheView.getResult();
		}
	}

	@Override
	public void delResult()
	{
		if (mOnlineCacheView != null)
		{
			mOnlineCacheView.delResult();
		}
	}
}
