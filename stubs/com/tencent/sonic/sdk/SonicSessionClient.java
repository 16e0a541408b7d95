// Stand-in for VasSonic's SonicSessionClient: the WebView side of a session. The app subclasses it
// (SonicSessionClientImpl) to load URLs into its WebView.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    /** Called once the WebView is bound: the session then loads its page into it. */
    public void clientReady() {
        if (session != null) session.onClientReady();
    }

    public void pageFinish(String url) {
        if (session != null) session.onPageFinished(url);
    }

    /** What the WebView should answer for a request (a WebResourceResponse), or null to load it itself. */
    public Object requestResource(String url) {
        return session != null ? session.onClientRequestResource(url) : null;
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
