/*
 * Performs the forgotten-password requests through SoapClient, each on a fresh background thread.
 * It turns the integer status into localized text for the callback. Status 200 means success. The
 * callbacks run on the worker thread, not the main thread.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.base.errorprompt.SoapErrorPrompt;

public class ForgotPasswordModelImpl implements ForgotPasswordModel {

    /**
     * getVerificationCodeResult receives both success and failure text. Submission instead splits
     * success into getSubmitSuccess and failure into getSubmitResult.
     */
    public interface OnForgotPasswordCallback {

        void getVerificationCodeResult(String result);

        void getSubmitResult(String result);

        void getSubmitSuccess(String result);
    }

    @Override
    public void getVerificationCode(final Context context, final String mobile, final OnForgotPasswordCallback callback) {
        // With no callback the method returns before any request, so no code is requested at all.
        if (callback == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                int re = SoapClient.getPhoneCode(mobile);
                // Any status other than 200, for example 500, yields the same generic failure
                // string.
                if (re == 200) {
                    String msg = context.getString(R.string.get_code_success);
                    callback.getVerificationCodeResult(msg);
                } else {
                    String msg = context.getString(R.string.get_code_fail);
                    callback.getVerificationCodeResult(msg);
                }
            }
        }).start();
    }

    @Override
    public void SubmitRegister(final Context context, final String phone, final String verifycode, final String password, final OnForgotPasswordCallback callback) {
        if (callback == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                // Note the argument order phone, password, verifycode, which differs from this
                // method's parameter order.
                int re = SoapClient.forgetPwd(phone, password, verifycode);
                if (re == 200) {
                    String msg = context.getString(R.string.forget_success);
                    callback.getSubmitSuccess(msg);
                } else {
                    // The failure status is mapped to a string resource id, so the user sees a
                    // reason specific to that status.
                    int msg_id = SoapErrorPrompt.Forget(re);
                    String msg = context.getString(msg_id);

                    callback.getSubmitResult(msg);
                }
            }
        }).start();
    }
}
