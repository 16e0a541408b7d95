/* Stands in for the missing application-monitoring agent (Welvilio): one timed web page as it is harvested. */
package com.welvilio.agent.android.webview;

public final class WebViewPageMeta {
    private final long startTime;
    private final long endTime;
    private final String url;
    private final int loadTime;
    private final int domLoadTime;
    private final int firstScreenTime;
    private final int readyTime;
    private final int pageErrorCount;
    private final int pageStatusCode;
    private final int dnsTime;
    private final int connectionTime;
    private final int sslConnectionTime;
    private final int ttfbTime;
    private final String title;
    private final String webViewName;
    private final int flag;

    public WebViewPageMeta(long startTime, long endTime, String url, int loadTime, int domLoadTime, int firstScreenTime,
                           int readyTime, int pageErrorCount, int pageStatusCode, int dnsTime, int connectionTime,
                           int sslConnectionTime, int ttfbTime, String title, String webViewName, int flag) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.url = url;
        this.loadTime = loadTime;
        this.domLoadTime = domLoadTime;
        this.firstScreenTime = firstScreenTime;
        this.readyTime = readyTime;
        this.pageErrorCount = pageErrorCount;
        this.pageStatusCode = pageStatusCode;
        this.dnsTime = dnsTime;
        this.connectionTime = connectionTime;
        this.sslConnectionTime = sslConnectionTime;
        this.ttfbTime = ttfbTime;
        this.title = title;
        this.webViewName = webViewName;
        this.flag = flag;
    }
}
