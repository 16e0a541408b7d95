/*
 * Contract for the forgotten-password flow: request a verification code for a phone number, then
 * reset the password with that code, with results as display strings.
 */
package com.misavel.model;

import android.content.Context;

public interface ForgotPasswordModel {

    void getVerificationCode(Context context, String mobile, ForgotPasswordModelImpl.OnForgotPasswordCallback callback);

    void SubmitRegister(Context context, String phone, String verifycode, String password, ForgotPasswordModelImpl.OnForgotPasswordCallback callback);
}
