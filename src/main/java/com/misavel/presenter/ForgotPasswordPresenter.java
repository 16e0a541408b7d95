/*
 * Declares the reset-password flow: countdown, code request and submitting the new password.
 */
package com.misavel.presenter;

public interface ForgotPasswordPresenter {
    void startTick();
    void getVerificationCode(String phone);
    void SubmitreGister(String phone, String Code, String newPsw);
}
