/*
 * Relays subscription requests from a MeSubscribeView to a MeSubscribeModelImpl and hands each
 * list from a model callback back to the view. getMeSubscribeData shows a progress dialog after
 * starting its request, and only the record-detail callback dismisses it, so the dialog stays up
 * until record details arrive. The presenter serves as the callback for all three requests.
 */
package com.misavel.presenter;

import android.content.Context;

import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.model.MeSubscribeModel;
import com.misavel.model.MeSubscribeModelImpl;
import com.misavel.views.iview.MeSubscribeView;
import com.misavel.widget.DialogProgress;

import java.util.List;

public class MeSubscribePresenterImpl implements MeSubscribePresenter, MeSubscribeModelImpl.OnMeSubscribeCallback
{
	private Context         mContext;
	private MeSubscribeView mMeSubscribeView;
	private MeSubscribeModel mMeSubscribeModel;

	private DialogProgress dialogProgress = null;

	/**
	 * When false, the three-argument constructor never creates the dialog, and every show and
	 * dismiss checks this flag, so the null dialog is never touched.
	 */
	private boolean isShowDialog = true;

	public MeSubscribePresenterImpl(Context context, MeSubscribeView meSubscribeView)
	{
		this.mContext = context;
		this.mMeSubscribeView = meSubscribeView;
		this.mMeSubscribeModel = new MeSubscribeModelImpl();
		
        // The two-argument constructor always builds the dialog and keeps isShowDialog at its
        // default of true.
        dialogProgress = DialogProgress.create(mContext, null, false, true, -1, null);
	}

	public MeSubscribePresenterImpl(Context context, MeSubscribeView meSubscribeView,boolean isShowDialog)
	{
		this.mContext = context;
		this.mMeSubscribeView = meSubscribeView;
		this.mMeSubscribeModel = new MeSubscribeModelImpl();
		this.isShowDialog = isShowDialog;
		if(isShowDialog)
			dialogProgress = DialogProgress.create(mContext, null, false, true, -1, null);
	}

	@Override
	public void getMeSubscribeData()
	{
		if (mMeSubscribeModel != null)
		{
			mMeSubscribeModel.getMeSubscribeData(mContext, this);
			if(isShowDialog)
				dialogProgress.show();
		}
	}

	@Override
	public void getDetailMediaBeanData(List<SubscribeBeanInfo.SubscribeBean> subList)
	{
		if (mMeSubscribeModel != null)
		{
			mMeSubscribeModel.getDetailMediaBeanData(mContext, this, subList);
		}
	}

	@Override
	public void getDetailRecordBeanData(List<SubscribeBeanInfo.SubscribeBean> subList)
	{
		if (mMeSubscribeModel != null)
		{
			mMeSubscribeModel.getDetailRecordBeanData(mContext, this, subList);
		}
	}

	@Override
	public void getMeSubscribeDataResult(List<SubscribeBeanInfo.SubscribeBean> subList)
	{
		if (mMeSubscribeView != null)
		{
			mMeSubscribeView.getMeSubscribeDataResult(subList);
		}
	}

	@Override
	public void getDetailMediaBeanResult(List<MediaBean> mediaBeanList)
	{
		if (mMeSubscribeView != null)
		{
			mMeSubscribeView.getDetailMediaBeanResult(mediaBeanList);
		}
	}

	@Override
	public void getDetailRecordBeanResult(List<RecordBean> recordBeanList)
	{
		// Closes the dialog that getMeSubscribeData opened, while the media-detail callback leaves
		// it open.
		if(dialogProgress != null && isShowDialog)
			dialogProgress.dismiss();
		if (mMeSubscribeView != null)
		{
			mMeSubscribeView.getDetailRecordBeanResult(recordBeanList);
		}
	}
}
