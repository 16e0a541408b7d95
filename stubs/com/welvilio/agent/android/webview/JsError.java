/* Stands in for the missing application-monitoring agent (Welvilio): a JavaScript error reported by a page,
   passed to WebViewMonitor's worker in a Bundle. */
package com.welvilio.agent.android.webview;

import android.os.Parcel;
import android.os.Parcelable;

public final class JsError implements Parcelable {
    private String errorLine;
    private String errorContent;
    private long errorTime;
    private String userAgent;
    private String pageUrl;
    private String requestUrl;
    private String webViewName;
    private String sessionId;
    private String pageTitle;

    public String getErrorLine() {
        return errorLine;
    }

    public String getErrorContent() {
        return errorContent;
    }

    public long getErrorTime() {
        return errorTime;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getWebViewName() {
        return webViewName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{errorLine, errorContent, userAgent, pageUrl, requestUrl, webViewName, sessionId, pageTitle});
        dest.writeLong(errorTime);
    }
}
