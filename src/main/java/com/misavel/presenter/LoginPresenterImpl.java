/*
 * Runs login requests from a LoginView through a LoginModelImpl and turns the model's callbacks
 * into view updates. Account login checks the network and non-empty credentials, shows a progress
 * dialog, optionally MD5-hashes the password and then hands off to the model. onSuccess or onError
 * then closes the dialog, clears the busy flag and reports to the view. Third-party logins record
 * the type string so that ThirdPartyResult can return it to the view with the model's bean.
 */
package com.misavel.presenter;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.jalnotor.sdk.smp.SmpThirdPartyBean;
import com.misavel.R;
import com.misavel.model.LoginModel;
import com.misavel.model.LoginModelImpl;
import com.misavel.utils.AppUtil;
import com.misavel.utils.Md5Util;
import com.misavel.views.iview.LoginView;
import com.misavel.widget.DialogProgress;

import timber.log.Timber;

public class LoginPresenterImpl implements LoginPresenter, LoginModelImpl.OnLoginListener
{
	private Context mContext;
	
	/**
	 * Set while an account login is in flight, so a second login call returns at once. It is
	 * cleared by onSuccess, by onError or by any early return in login.
	 */
	private boolean   mIsLogin = false;
	/**
	 * Holds the type of the most recent third-party login, which ThirdPartyResult forwards, so
	 * overlapping third-party logins would all report the last type.
	 */
	private String 	  mLoginType = "";
	private LoginView mLoginView;
	private LoginModel mLoginModel;
	private DialogProgress mLoadingDialog;

	public LoginPresenterImpl(Context context, LoginView loginView)
	{
		this.mContext = context;
		this.mLoginView = loginView;
		this.mLoginModel = new LoginModelImpl(context);
		mLoadingDialog = DialogProgress.create(this.mContext,this.mContext.getString(R.string.login_ing), false, true, 0, null);

	}

	@Override
	public void login(String username, String pwd, String verifyCode, String captcha_id, boolean if_md5)
	{
		if (mIsLogin)
		{
			return;
		}
		mIsLogin = true;
		if (mLoginView == null || mLoginModel == null)
		{
			mIsLogin = false;
			return;
		}

		if (!AppUtil.isNetworkAvaiable(mContext))
		{
			mLoginView.validate(mContext.getString(R.string.login_not_net));
			mIsLogin = false;
			return;
		}

		if (username.equals("") || pwd.equals(""))
		{
			mLoginView.validate(mContext.getString(R.string.login_name_pwd_or_null));
			mIsLogin = false;
			return;
		}

		// The cast requires the context to be an Activity, and the dialog is shown only while that
		// Activity has window focus.
		if (((Activity) mContext).hasWindowFocus())
		{
			mLoadingDialog.show();
		}

		//密码进行MD5加密
		if (if_md5)
		{
			pwd = Md5Util.pwdMD5(pwd);
			Timber.tag("test").i("pwd after md5 " );
		}
		mLoginModel.login(mContext,username, pwd, verifyCode, captcha_id, this);

	}

	@Override
	public void ThirdPartyWX(Platform platform, String type)
	{
		if (mLoginModel == null)
		{
			return;
		}

		mLoginType = type;
		mLoginModel.loginWx(platform, this);
	}

	@Override
	public void ThirdPartyQQ(Platform platform, String type)
	{
		if (mLoginModel == null)
		{
			return;
		}

		mLoginType = type;
		mLoginModel.loginQQ(platform, this);
	}

	@Override
	public void ThirdPartySin(Platform platform, String type)
	{
		if (mLoginModel == null)
		{
			return;
		}

		mLoginType = type;
		mLoginModel.loginSin(platform, this);
	}

	@Override
	public void onSuccess(String msg)
	{
		if (mLoadingDialog.isShowing())
		{
			mLoadingDialog.dismiss();
		}
		mIsLogin = false;
		mLoginView.loginSSuccess(msg);
	}



	@Override
	public void onError(String error)
	{
		if (mLoadingDialog.isShowing())
		{
			mLoadingDialog.dismiss();
		}
		mIsLogin = false;
		mLoginView.loginError(error);
	}

	@Override
	public void ThirdPartyResult(SmpThirdPartyBean bean, String result)
	{
		mLoginView.ThirdPartyResult(bean, mLoginType, result);
	}
}
