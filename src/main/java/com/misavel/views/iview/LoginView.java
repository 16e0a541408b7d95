/*
 * Supplies the typed credentials and receives login success, error, validation messages and
 * third-party login results with their type and token.
 */
package com.misavel.views.iview;

import com.jalnotor.sdk.smp.SmpThirdPartyBean;

public interface LoginView {
    String getLoginName();
    String getPassword();
    void loginSSuccess(String s);
    void loginError(String s);
    void validate(String s);
    void ThirdPartyResult(SmpThirdPartyBean smpThirdPartyBean,String type,String token);
}
