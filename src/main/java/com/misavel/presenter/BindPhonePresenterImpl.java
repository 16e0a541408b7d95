/*
 * Drives the bind-phone screen: it validates the phone number, requests a verification code, and
 * later checks that code before reporting the binding to the view. Network calls run on plain
 * background threads and answer through BindPhoneView callbacks, with status 200 treated as
 * success. The phone that last received a code is remembered, so binding can reject a different
 * number. A busy flag stops a second bind while one is in progress. The 60-second countdown is a
 * CountDownTimer that forwards each second to the view.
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
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.ParamCheck;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.BindPhoneView;

public class BindPhonePresenterImpl implements BindPhonePresenter {

    private BindPhoneView mBinPhoneView;
    private Context mContext;
    /**
     * Set while a bind request is being validated or sent; each return path of bindPhone and its
     * worker thread sets it back to false.
     */
    private boolean isBindPhone = false;
    /**
     * Phone that last got a code successfully; it stays empty until then, and while empty
     * bindPhone skips the matching check.
     */
    private String mPreviousPhone = "";

    public BindPhonePresenterImpl(Context context, BindPhoneView bindPhoneView) {
        this.mContext = context;
        this.mBinPhoneView = bindPhoneView;
    }


    @Override
    public void getVerificationCode(final String phone) {

        // Without a view there is nowhere to report, so nothing is requested.
        if (mBinPhoneView == null) {
            return;
        }

        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            SWToast.getToast().toast(R.string.network_watch_no, true);
        }

        if (TextUtils.isEmpty(phone)) {
            mBinPhoneView.getCodeResult(mContext.getString(R.string.user_inputhint_null_phone));
            return;
        }

        if (!ParamCheck.isPhone(phone)) {
            mBinPhoneView.getCodeResult(mContext.getString(R.string.user_inputhint_invalid_phone));
            return;
        }

        // The countdown starts as soon as the input passes validation, before the server has
        // answered.
        mBinPhoneView.startTick();

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The number is first checked with the server; only a 200 status leads to sending
                // the code.
                int phoneStatus = SoapClient.checkUserPhone(phone);
                if (phoneStatus == 200) {
                    int getCodeCode = SoapClient.getPhoneCode(phone);
                    if (getCodeCode == 200) {
                        mBinPhoneView.getCodeResult(mContext.getString(R.string.get_code_success));
                        // Recorded only after the code was sent, so bindPhone can insist on this
                        // same number.
                        mPreviousPhone = phone;
                    } else {
                        mBinPhoneView.getCodeResult(mContext.getString(R.string.get_code_fail));
                    }

                } else if (phoneStatus == 401) {
                    mBinPhoneView.getCodeResult(mContext.getString(R.string.register_403));
                } else {
                    mBinPhoneView.getCodeResult(mContext.getString(R.string.register_403));
                }

            }
        }).start();
    }

    @Override
    public void bindPhone(final String phone, final String code,
                          final String recommendCode, final String userId) {

        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            SWToast.getToast().toast(R.string.network_watch_no, true);
        }

        // Drops repeated taps while a previous bind is still pending.
        if (isBindPhone) {
            return;
        }

        isBindPhone = true;

        if (mBinPhoneView == null) {
            isBindPhone = false;
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            mBinPhoneView.bindPhoneResult(false, mContext.getString(R.string.user_inputhint_null_phone));
            isBindPhone = false;
            return;
        }

        // Example: a code was sent to number A and the user then edits the field to B; the bind
        // stops here with a toast and no request is made.
        if (!TextUtils.isEmpty(mPreviousPhone) && !mPreviousPhone.equals(phone)) {
            SWToast.getToast().toast(R.string.number_not_equal, true);
            isBindPhone = false;
            return;
        }

        if (!ParamCheck.isPhone(phone)) {
            mBinPhoneView.bindPhoneResult(false, mContext.getString(R.string.user_inputhint_invalid_phone));
            isBindPhone = false;
            return;
        }

        if (TextUtils.isEmpty(code)) {
            mBinPhoneView.bindPhoneResult(false, mContext.getString(R.string.user_inputhint_null_code));
            isBindPhone = false;
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                int checkCode = SoapClient.checkPhoneCode(phone, code);
                if (checkCode == 200) {
                    // With a recommend code, success is reported only from the success callback of
                    // postRegisterRecommendCode; its failure callback shows a toast built from the
                    // Integer it receives and reports no bind result.
                    if (!TextUtils.isEmpty(recommendCode)) {
                        RecommendCodeManager.postRegisterRecommendCode(userId, recommendCode, new BaseContract.CallBack() {
                            @Override
                            public void function0() {
                                mBinPhoneView.bindPhoneResult(true, phone);
                            }
                        }, new BaseContract.CallBack1<Integer>() {
                            @Override
                            public void function1(@NonNull Integer result) {
                                SWToast.getToast().toast(result,true);
                            }
                        });
                    }else{
                        mBinPhoneView.bindPhoneResult(true, phone);
                    }
                } else {
                    // Any non-200 answer from checkPhoneCode is shown as a wrong code.
                    mBinPhoneView.bindPhoneResult(false, mContext.getString(R.string.code_error));

                    if (!ParamCheck.isPhone(phone)) {
                        mBinPhoneView.bindPhoneResult(false, mContext.getString(R.string.user_inputhint_invalid_phone));
                        isBindPhone = false;
                        return;
                    }
                }
                isBindPhone = false;
            }
        }).start();
    }

    @Override
    public void startTick() {
        // Runs 60000 ms in steps of 1000 ms, so the view gets roughly one onTick per second with
        // the remaining milliseconds, then onTickFinish.
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                mBinPhoneView.onTick(millisUntilFinished);
            }

            public void onFinish() {
                mBinPhoneView.onTickFinish();
            }

        }.start();
    }


}
