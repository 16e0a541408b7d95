/*
 * Sends a live-data request from a LiveFragmentView to a LiveFragmentModelImpl created in the
 * constructor, and passes the model's outcome back to the view. The presenter registers itself as
 * the model's listener on each request. The success and error callbacks carry no data, and each
 * one is dropped if the view is null.
 */
package com.misavel.presenter;

import android.content.Context;

import com.misavel.model.LiveFragmentModel;
import com.misavel.model.LiveFragmentModelImpl;
import com.misavel.views.iview.LiveFragmentView;

public class LiveFragmentPresenterImpl implements LiveFragmentPresenter, LiveFragmentModelImpl.OnListener
{
	private Context           mContext;
	
	private LiveFragmentView  mLiveFragmentView;
	private LiveFragmentModel mLiveFragmentModel;

	public LiveFragmentPresenterImpl(Context context, LiveFragmentView liveFragmentView)
	{
		this.mContext = context;
		this.mLiveFragmentView = liveFragmentView;
		mLiveFragmentModel = new LiveFragmentModelImpl();
	}

	@Override
	public void getLiveData()
	{
		if (mLiveFragmentModel != null)
		{
			mLiveFragmentModel.getLiveData(this);
		}
	}

	@Override
	public void getSuccessResult()
	{
		if (mLiveFragmentView != null)
		{
			mLiveFragmentView.getSuccessResult();
		}
	}

	@Override
	public void getErrorResult()
	{
		if (mLiveFragmentView != null)
		{
			mLiveFragmentView.getErrorResult();
		}
	}
}
