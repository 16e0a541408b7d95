/*
 * Receives verification-code and submit outcomes for password recovery, plus countdown start, tick
 * and finish events.
 */
package com.misavel.views.iview;

public interface ForgotPasswordView {
    void getVerificationCodeResult(String s);
    void getSubmitResult(String s);
    void getSubmitSuccess(String s);
    void onTick(Long untilFinished);
    void onTickFinish();
    void startTick();
}
