/*
 * Receives phone-binding outcomes, the fetched verification code and countdown tick events.
 */
package com.misavel.views.iview;

public interface BindPhoneView {
    void bindPhoneResult(boolean success,String content);
    void getCodeResult(String code);
    void onTick(Long untilFinished);
    void onTickFinish();
    void startTick();
}
