/* Stands in for the missing application-monitoring agent (Welvilio): a JavaScript error as the worker records it. */
package com.welvilio.agent.android.webview;

public final class JsErrorMeta {
    public String userAgent;
    public String requestUrl;
    public String causedBy;
    public String errorDump;
    public String exceptionName;
    public String webviewName;
    public long startTime;

    public JsErrorMeta(String userAgent, String pageUrl, String requestUrl, String errorCode, String content,
                       String name, String webviewName, long time, String sessionId, String pageTitle) {
        this.userAgent = userAgent;
        this.requestUrl = requestUrl;
        this.causedBy = errorCode;
        this.errorDump = content;
        this.exceptionName = name;
        this.webviewName = webviewName;
        this.startTime = time;
    }
}
