/*
 * Drives the forgotten-password screen on top of ForgotPasswordModelImpl. Inputs are validated
 * here and invalid ones are reported to the view. Valid requests go to the model with this
 * presenter as the callback, and the model's results are forwarded to the ForgotPasswordView. Two
 * flags stop duplicate work, mIsGetCode for code requests and mIsForgot for submissions; each is
 * set at entry and cleared on a validation failure or when the model answers. The new password is
 * sent as an MD5 hash.
 */
package com.misavel.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.misavel.R;
import com.misavel.model.ForgotPasswordModel;
import com.misavel.model.ForgotPasswordModelImpl;
import com.misavel.utils.Md5Util;
import com.misavel.utils.ParamCheck;
import com.misavel.views.iview.ForgotPasswordView;

import timber.log.Timber;

public class ForgotPasswordPresenterImpl implements ForgotPasswordPresenter, ForgotPasswordModelImpl.OnForgotPasswordCallback {

    private ForgotPasswordView mForgotPasswordView;

    private ForgotPasswordModel mForgotPasswordModel;

    private Context mContext;

    /**
     * Set while a submission is being validated or awaiting the model; cleared by getSubmitResult
     * or getSubmitSuccess.
     */
    private boolean mIsForgot = false;
    /**
     * Set while a code request is pending; cleared by a validation failure, by the model's
     * getVerificationCodeResult or by the end of the countdown.
     */
    private boolean mIsGetCode = false;

    public ForgotPasswordPresenterImpl(Context context, ForgotPasswordView forgotPasswordView) {
        this.mContext = context;
        this.mForgotPasswordView = forgotPasswordView;

        mForgotPasswordModel = new ForgotPasswordModelImpl();
    }

    @Override
    public void getVerificationCode(final String phone) {
        // A second request is ignored until the flag is cleared.
        if (mIsGetCode) {
            return;
        }
        mIsGetCode = true;

        if (mForgotPasswordModel == null) {
            mIsGetCode = false;
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            mForgotPasswordView.getVerificationCodeResult(mContext.getString(R.string.user_inputhint_null_phone));
            mIsGetCode = false;
            return;
        }

        if (!ParamCheck.isPhone(phone)) {
            mForgotPasswordView.getVerificationCodeResult(mContext.getString(R.string.user_inputhint_invalid_phone));
            mIsGetCode = false;
            return;
        }

        if (mForgotPasswordModel != null) {
            // The model answers later through getVerificationCodeResult on this presenter.
            mForgotPasswordModel.getVerificationCode(mContext, phone, this);
        }

        // The view's countdown and this presenter's own timer start together once the request is
        // sent.
        mForgotPasswordView.startTick();
        startTick();
    }

    @Override
    public void SubmitreGister(String phone, String code, String newPsw) {
        if (mIsForgot) {
            return;
        }
        mIsForgot = true;

        if (mForgotPasswordModel == null) {
            mIsForgot = false;
            return;
        }

        // Validation messages for a submission go through getVerificationCodeResult, the same view
        // method used for code requests.
        if (TextUtils.isEmpty(phone)) {
            mForgotPasswordView.getVerificationCodeResult(mContext.getString(R.string.user_inputhint_null_phone));
            mIsForgot = false;
            return;
        }

        if (!ParamCheck.isPhone(phone)) {
            mForgotPasswordView.getVerificationCodeResult(mContext.getString(R.string.user_inputhint_invalid_phone));
            mIsForgot = false;
            return;
        }

        if (TextUtils.isEmpty(code)) {
            mForgotPasswordView.getVerificationCodeResult(mContext.getString(R.string.user_inputhint_null_code));
            mIsForgot = false;
            return;
        }

        if (TextUtils.isEmpty(newPsw)) {
            mForgotPasswordView.getVerificationCodeResult(mContext.getString(R.string.user_empty_pwd));
            mIsForgot = false;
            return;
        }

        if (!ParamCheck.isPwdValid(newPsw)) {
            mForgotPasswordView.getVerificationCodeResult(mContext.getString(R.string.user_invalid_pwd2));
            mIsForgot = false;
            return;
        }
        // The model receives only the hash of the new password.
        String newPswMd5 = Md5Util.pwdMD5(newPsw);
        Timber.tag("test").i("forgot password md5 " );

        if (mForgotPasswordModel != null) {
            mForgotPasswordModel.SubmitRegister(mContext, phone, code, newPswMd5, this);
        }
    }

    @Override
    public void startTick() {
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                mForgotPasswordView.onTick(millisUntilFinished);
            }

            public void onFinish() {
                // Ending the countdown also allows a new code request.
                mIsGetCode = false;
                mForgotPasswordView.onTickFinish();
            }

        }.start();
    }

    @Override
    public void getVerificationCodeResult(String result) {
        if (mForgotPasswordView != null) {
            mForgotPasswordView.getVerificationCodeResult(result);
        }
        // Cleared even when no view is attached, so later requests are not blocked.
        mIsGetCode = false;
    }

    @Override
    public void getSubmitResult(String result) {
        if (mForgotPasswordView != null) {
            mForgotPasswordView.getSubmitResult(result);
        }
        mIsForgot = false;
    }

    @Override
    public void getSubmitSuccess(String result) {
        if (mForgotPasswordView != null) {
            mForgotPasswordView.getSubmitSuccess(result);
        }
        mIsForgot = false;
    }

    /**
     * Exposes the code-request flag so a caller can read or reset it directly.
     */
    public boolean ismIsGetCode() {
        return mIsGetCode;
    }

    public void setmIsGetCode(boolean mIsGetCode) {
        this.mIsGetCode = mIsGetCode;
    }
}
