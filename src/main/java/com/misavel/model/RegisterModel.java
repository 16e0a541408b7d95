/*
 * Contract for registration: requesting a phone verification code and submitting the form, both
 * answered through RegisterModelImpl's callback.
 */
package com.misavel.model;

import android.content.Context;

public interface RegisterModel {
    void getVerificationCode(Context context, String mobile, RegisterModelImpl.OnRegisterCallback callback);

    void SubmitreGister(Context context, String phone, String verifycode, String password, RegisterModelImpl.OnRegisterCallback callback, String recommendCode);
}
