package com.misavel.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * The page's "sonic" object: tells the page when its load was started.
 */
public class SonicJavaScriptInterface {

    private final SonicSessionClientImpl sessionClient;
    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    /** Time (ms) at which BrowserActivity started loading the page; 0 if unknown. */
    @JavascriptInterface
    public long getLoadUrlTime() {
        return intent != null ? intent.getLongExtra("loadUrlTime", 0L) : 0L;
    }

    /** Whether the page came through a Sonic session (false in the default mode). */
    @JavascriptInterface
    public boolean isSonicSession() {
        return sessionClient != null && sessionClient.getSession() != null;
    }
}
