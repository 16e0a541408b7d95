/*
 * Sends a profile change of nickname, birthday and sex to a ModifyInfoModelImpl after checking the
 * network. The presenter then maps the code in the model's SmpMessageBean reply to a view message.
 */
package com.misavel.presenter;

import android.content.Context;

import com.jalnotor.sdk.smp.SmpMessageBean;
import com.misavel.R;
import com.misavel.model.ModifyInfoModel;
import com.misavel.model.ModifyInfoModelImpl;
import com.misavel.utils.AppUtil;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.ModifyInfoView;

import timber.log.Timber;

public class ModifyInfoPresenterImpl implements ModifyInfoPresenter, ModifyInfoModelImpl.OnModifyInfoCallback
{
	private Context         mContext;
	private ModifyInfoView  mModifyInfoView;
	private ModifyInfoModel mModifyInfoModel;

	public ModifyInfoPresenterImpl(Context context, ModifyInfoView modifyInfoView)
	{
		this.mContext = context;
		this.mModifyInfoView = modifyInfoView;
		this.mModifyInfoModel = new ModifyInfoModelImpl();
	}

	@Override
	public void modifyInfo(String nickName, String birthday, int sex)
	{
		// When offline, the request never reaches the model, and the view receives the no-network
		// text directly.
		if(!AppUtil.isNetworkAvaiable(mContext)){
			mModifyInfoView.modifyResult(mContext.getString(R.string.login_not_net));
			return;
		}

		if (mModifyInfoModel != null)
		{
			mModifyInfoModel.modifyInfo(mContext, nickName, birthday, sex, this);
		}

	}

	@Override
	public void modifyInfoResults(SmpMessageBean smpMessageBean)
	{
		if (mModifyInfoView != null)
		{
			if(null != smpMessageBean)
			{
				// Code 100 is the only success path. For -3 and -4 the message is only logged and
				// the view gets nothing, -9 shows the fixed name-forbidden string, and any other
				// code shows the bean's own message.
				if (smpMessageBean.getCode() == 100)
				{
					mModifyInfoView.modifySuccess(smpMessageBean.getMessage());
				}
				else if((smpMessageBean.getCode() == -3)||(smpMessageBean.getCode()==-4)){
					Timber.w(smpMessageBean.getMessage()+"--内部处理不提示给用户");
				}
				else if (smpMessageBean.getCode() == -9)
				{
					mModifyInfoView.modifyResult(mContext.getString(R.string.change_name_forbidden));
				}
				else
				{
					mModifyInfoView.modifyResult(smpMessageBean.getMessage());
				}
			}else{
                if (null != mContext && NetWorkUtil.isNetWorkConnected(mContext)) {
                    mModifyInfoView.modifyResult(mContext.getString(R.string.unknown_error));
                } else {
                    SWToast.getToast().toast(R.string.login_not_net, true);
                }
            }

		}
	}
}
