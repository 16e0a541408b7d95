/*
 * Drives phone registration. It validates input, checks the number over SOAP, asks the model for a
 * verification code, runs a 60-second resend countdown, and submits the registration, optionally
 * after posting a recommend code. Two flags, mIsGetCode and mIsRegister, make repeat requests
 * return early while one is in progress. The model answers through the OnRegisterCallback methods
 * at the end, which clear the matching flag and forward the text to the view.
 */
package com.misavel.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.contract.BaseContract;
import com.misavel.manager.RecommendCodeManager;
import com.misavel.model.RegisterModel;
import com.misavel.model.RegisterModelImpl;
import com.misavel.utils.Md5Util;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.ParamCheck;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.RegisterView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterPresenterImpl implements RegisterPresenter, RegisterModelImpl.OnRegisterCallback {

    private Context mContext;

    private RegisterView mRegisterView;

    private RegisterModel mRegisterModel;

    /**
     * Set when a submit starts. It is cleared by each early validation exit, by a failed
     * recommend-code post, and by getSubmitResult or getSubmitSuccess.
     */
    private boolean mIsRegister = false;

    /**
     * Set once the phone check passes and the code request goes out. It is cleared by the
     * countdown's onFinish or by getVerificationCodeResult; until then getVerificationCode returns
     * at once.
     */
    private boolean mIsGetCode = false;

    public RegisterPresenterImpl(Context context, RegisterView registerView) {
        this.mContext = context;
        this.mRegisterView = registerView;
        mRegisterModel = new RegisterModelImpl();
    }

    // rx
    @Override
    public void getVerificationCode(String phone) {
        if (mIsGetCode) {
            return;
        } else {
            // The checks run inside flatMap on the io scheduler, so the blocking SOAP lookup stays
            // off the main thread. Each failed check becomes an error whose message is a localized
            // string.
            Observable.just(phone)
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            if (!NetWorkUtil.isNetWorkConnected(mContext)) {
                                return Observable.error(new Throwable(mContext.getString(R.string.network_watch_no)));
                            }
                            if (TextUtils.isEmpty(s)) {
                                return Observable.error(new Throwable(mContext.getResources().getString(R.string.empty_number)));
                            }
                            if (!ParamCheck.isPhone(s)) {
                                return Observable.error(new Throwable(mContext.getString(R.string.user_inputhint_invalid_phone)));
                            }
                            // 通过接口查询是否已有用户注册
                            int result = SoapClient.checkUserPhone(s);
                            // Only a result of exactly 200 lets the number go on; any other value
                            // ends with the band_number message, and no code is requested.
                            if (result != 200) {
                                return Observable.error(new Throwable(mContext.getResources().getString(R.string.band_number)));
                            } else {
                                return Observable.just(s);
                            }
                        }
                    })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<String>() {
                @Override
                public void call(String phone) {
                    mIsGetCode = true;
                    // 通过接口获取验证码
                    mRegisterView.startTick();
                    // Both countdowns start, the view's and this presenter's; only the presenter's
                    // timer clears mIsGetCode when it ends.
                    startTick();
                    mRegisterModel.getVerificationCode(mContext, phone, RegisterPresenterImpl.this);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (throwable != null) {
                        mRegisterView.getVerificationCodeResult(throwable.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void SubmitRegister(String phone, String verifycode, String password, String recommendCode) {
        if (mIsRegister) {
            return;
        } else {
            // The flag is raised before validation, so every early return below must lower it
            // again, or later submits would be ignored.
            mIsRegister = true;
            if (mRegisterView == null || mRegisterModel == null) {
                mIsRegister = false;
                return;
            }
            // Input errors go to the view's getVerificationCodeResult, checked in this order:
            // empty phone, phone format, empty code, empty password, password format.
            if (TextUtils.isEmpty(phone)) {
                mRegisterView.getVerificationCodeResult(mContext.getString(R.string.user_inputhint_null_phone));
                mIsRegister = false;
                return;
            }
            if (!ParamCheck.isPhone(phone)) {
                mRegisterView.getVerificationCodeResult(mContext.getString(R.string.user_inputhint_invalid_phone));
                mIsRegister = false;
                return;
            }
            if (TextUtils.isEmpty(verifycode)) {
                mRegisterView.getVerificationCodeResult(mContext.getString(R.string.user_inputhint_null_code));
                mIsRegister = false;
                return;
            }
            if (TextUtils.isEmpty(password)) {
                mRegisterView.getVerificationCodeResult(mContext.getString(R.string.user_empty_pwd));
                mIsRegister = false;
                return;
            }
            if (!ParamCheck.isPwdValid(password)) {
                mRegisterView.getVerificationCodeResult(mContext.getString(R.string.user_invalid_pwd2));
                mIsRegister = false;
                return;
            }
            // 通过接口提交注册
            final String pwd = Md5Util.pwdMD5(password);
            // The password reaches the model only after Md5Util.pwdMD5. A recommend code counts
            // only if it has non-space text: null or "" stops at isEmpty, and "  " trims to empty,
            // so both go straight to the model. trim never runs on null because && short-circuits.
            if (!TextUtils.isEmpty(recommendCode) && !TextUtils.isEmpty(recommendCode.trim())) {
                RecommendCodeManager.postRegisterRecommendCode(phone, recommendCode,
                        new BaseContract.CallBack() {
                            @Override
                            public void function0() {
                                // Registration is submitted only after the recommend-code post
                                // reports success here.
                                mRegisterModel.SubmitreGister(mContext, phone, verifycode, pwd,
                                        RegisterPresenterImpl.this, recommendCode);
                            }
                        }, new BaseContract.CallBack1<Integer>() {
                            @Override
                            public void function1(@NonNull Integer integer) {
                                // On failure the model is never called, so no result callback will
                                // come; the flag is cleared here and the integer is shown as a
                                // toast.
                                mIsRegister = false;
                                SWToast.getToast().toast(integer, true);
                            }
                        });
            } else {
                mRegisterModel.SubmitreGister(mContext, phone, verifycode, pwd, RegisterPresenterImpl.this, recommendCode);
            }
        }
    }


    // Timer
    @Override
    public void startTick() {
        // 60000 ms counted in 1000 ms steps gives the view about sixty onTick calls with the
        // remaining milliseconds, then onTickFinish.
        new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRegisterView.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mIsGetCode = false;
                mRegisterView.onTickFinish();
            }

        }.start();
    }

    // callback
    @Override
    public void getVerificationCodeResult(String result) {
        if (mRegisterView != null) {
            mRegisterView.getVerificationCodeResult(result);
        }
        mIsGetCode = false;
    }

    @Override
    public void getSubmitResult(String result) {
        if (mRegisterView != null) {
            mRegisterView.getSubmitResult(result);
        }
        mIsRegister = false;
    }

    @Override
    public void getSubmitSuccess(String account, boolean isPopupRecommend) {
        if (mRegisterView != null) {
            mRegisterView.getSubmitSuccess(account, isPopupRecommend);
        }
        // Both submit outcomes clear mIsRegister so that a new submit is accepted.
        mIsRegister = false;
    }
}
