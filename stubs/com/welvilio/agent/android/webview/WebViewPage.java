/* Stands in for the missing application-monitoring agent (Welvilio): the timings of one loaded web page as the
   page reports them, passed to WebViewMonitor's worker in a Bundle. */
package com.welvilio.agent.android.webview;

import android.os.Parcel;
import android.os.Parcelable;

public final class WebViewPage implements Parcelable {
    private String url;
    private String title;
    private String webViewName;
    private long loadStartTime;
    private long loadEndTime;
    private long requestStartTime;
    private long responseEndTime;
    private String loadTime;
    private String domLoadTime;
    private String firstScreenTime;
    private String readyTime;
    private String pageErrorCount;
    private String pageStatusCode;
    private String dnsTime;
    private String connectionTime;
    private String sslConnectionTime;
    private String ttfbTime;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getWebViewName() {
        return webViewName;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public long getResponseEndTime() {
        return responseEndTime;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public String getDomLoadTime() {
        return domLoadTime;
    }

    public String getFirstScreenTime() {
        return firstScreenTime;
    }

    public String getReadyTime() {
        return readyTime;
    }

    public String getPageErrorCount() {
        return pageErrorCount;
    }

    public String getPageStatusCode() {
        return pageStatusCode;
    }

    public String getDnsTime() {
        return dnsTime;
    }

    public String getConnectionTime() {
        return connectionTime;
    }

    public String getSslConnectionTime() {
        return sslConnectionTime;
    }

    public String getTtfbTime() {
        return ttfbTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{url, title, webViewName, loadTime, domLoadTime, firstScreenTime, readyTime,
                pageErrorCount, pageStatusCode, dnsTime, connectionTime, sslConnectionTime, ttfbTime});
        dest.writeLongArray(new long[]{loadStartTime, loadEndTime, requestStartTime, responseEndTime});
    }
}
