/*
 * Receives registration code and submit outcomes, whether the account was bound, and countdown
 * events.
 */
package com.misavel.views.iview;

public interface RegisterView {
    void getVerificationCodeResult(String s);
    void getSubmitResult(String s);
    void getSubmitSuccess(String s,boolean isBind);
    void onTick(Long untilFinished);
    void onTickFinish();
    void startTick();
}
