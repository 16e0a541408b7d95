/*
 * Callback contract with twenty abstract methods and no defaults, so every implementer must supply
 * each one, even as an empty body. The login outcome comes through the first two, and each remote
 * command arrives already split into typed arguments.
 */
package com.jalnotor.sdk.soap;

/**
 * Receives the login results and the NMP commands carried in login replies.
 */
public interface SoapListener {
    void onLoginSuccess();

    void onLoginFailed(int errorCode);

    void onEpgsChange();

    void onGetParam(String name);

    void onGetAllParam();

    void onSetParam(String name, String value);

    void onSaveParam();

    void onDelParam(String name);

    void onOpenUrl(String url);

    void onMarquee(String title, String content, int fontSize, String fontColor, int speed, int loop, int duration);

    void onAlertmsg(String title, String content);

    void onMessage(String title, String content);

    void onAssignUser(String user, String password);

    void onMediaPlay(String url);

    void onMediaStop();

    void onUpgrade(String url);

    void onRestart();

    void onStandby();

    void onWakeup();

    void onShutDown();
}
