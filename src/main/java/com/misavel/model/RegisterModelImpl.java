/*
 * Registers a user by phone over SOAP, each request on a new background thread, with results sent
 * to the callback from that thread. getVerificationCode turns the code request's status into a
 * success or failure message. SubmitreGister registers, then logs straight in with the same phone
 * and password and, when that works, saves the credentials and login flags into Parameter. An
 * isRegistering flag drops repeat submissions while one is in flight.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.base.errorprompt.SoapErrorPrompt;

public class RegisterModelImpl implements RegisterModel {
    /**
     * Set on the caller's thread before a registration thread starts and cleared on that thread
     * once the register call returns.
     */
    private boolean isRegistering = false;
    @Override
    public void getVerificationCode(final Context context, final String mobile,final OnRegisterCallback callback) {
        if (callback == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only status 200 counts as success; any other status gives the failure message.
                int status = SoapClient.getPhoneCode(mobile);
                if (status == 200) {
                    callback.getVerificationCodeResult(context.getString(R.string.get_code_success));
                } else {
                    callback.getVerificationCodeResult(context.getString(R.string.get_code_fail));
                }
            }
        }).start();
    }

    @Override
    public void SubmitreGister(final Context context, final String phone, final String verifycode, final String password, final OnRegisterCallback callback, final String recommendCode) {
        if (callback == null)
            return;
        // A second submit while one is running returns without calling the callback.
        if (isRegistering ) {
            //doing register
            return;
        }
        isRegistering = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The phone number fills both the first and the ninth argument and verifycode the
                // thirteenth; the other profile fields are null.
                int status = SoapClient.register(phone, password, null, null, null,
                        null, null, null, phone,
                        null, Parameter.getChannel(), true, verifycode, null);
                // Cleared right after the register response, so a new submit is accepted while the
                // login below is still running.
                isRegistering = false;
                if (status == 200) {
                    SoapClient.SoapResponse ssoap = SoapClientJustLogin.login(phone, password, Parameter.getTerminalId(), Parameter.getTerminalType(), Parameter.getMac(), Parameter.getNetMode() + "", Parameter.getSoftVer(), Parameter.getHardVer(), Parameter.getEpg());
                    // Registration has already succeeded here, so a failed login still calls
                    // getSubmitSuccess, with false and the register_success message.
                    if (ssoap != null && 200 == (ssoap.statusCode)) { // login success
                        if (null != ssoap.body && !ssoap.body.isEmpty()) {
                            // A non-empty response body is parsed with the terminal id and user
                            // currently held in Parameter.
                            SoapClientJustLogin.parseNmpCommand(ssoap.body, Parameter.get("terminal_id"), Parameter.get("user"));

                        }
                        // Saves the default nick name, the password, and the phone and password as
                        // login input, and turns on auto-login and remember-password; only
                        // setIsLogin passes true as its first argument.
                        Parameter.setNickName(false, context.getResources().getString(R.string.default_nick_name));
                        Parameter.setPassword(false, password);
                        Parameter.setUserInput(false, phone);
                        Parameter.setPasswordInput(false, password);
                        Parameter.setAutoLogin(false, true);
                        Parameter.setRememberPassword(false, true);
                        Parameter.setIsLogin(true, true);
                        callback.getSubmitSuccess(context.getString(R.string.register_success_and_login), true);
                    } else {
                        callback.getSubmitSuccess(context.getString(R.string.register_success), false);
                    }
                } else if (status == 405) {
                    // 405 has its own message; every other failure status is mapped by
                    // SoapErrorPrompt.Register to a string resource.
                    callback.getSubmitResult(context.getString(R.string.register_405));
                } else
                    callback.getSubmitResult(context.getString(SoapErrorPrompt.Register(status)));
            }
        }).start();
    }

    /**
     * 接口回调
     */
    public interface OnRegisterCallback {
        void getVerificationCodeResult(String result);

        /**
         * Receives the failure messages of a registration.
         */
        void getSubmitResult(String result);

        /**
         * success is true only when the automatic login after registration also worked.
         */
        void getSubmitSuccess(String result, boolean success);
    }
}
