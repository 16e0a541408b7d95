/*
 * Contract for signing in with a username, password, pin code and code id. loginQQ, loginSin and
 * loginWx each take a ShareSDK Platform. All of them report through OnLoginListener.
 */
package com.misavel.model;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public interface LoginModel {

    void login(Context context, String username, String password, String pincode, String codeID, LoginModelImpl.OnLoginListener onLoginListener);

    void loginQQ(Platform platform, LoginModelImpl.OnLoginListener onLoginListener);

    void loginSin(Platform platform, LoginModelImpl.OnLoginListener onLoginListener);

    void loginWx(Platform platform, LoginModelImpl.OnLoginListener onLoginListener);

}
