/*
 * Declares the phone-binding actions: requesting a verification code, binding with it, and running
 * the countdown.
 */
package com.misavel.presenter;

public interface BindPhonePresenter {

    void getVerificationCode(String phone);
    void bindPhone(String phone, String code,String recommendCode,
                   String userId);

    void startTick();
}
