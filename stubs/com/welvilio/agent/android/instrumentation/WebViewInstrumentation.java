/* Stands in for the missing application-monitoring agent (Welvilio): its WebView hooks. The client is set as the
   app asks; a finished page's address goes to WebViewMonitor's list and the web view cache. */
package com.welvilio.agent.android.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.webview.WebViewCache;
import com.welvilio.dispatch.WebViewMonitor;

public final class WebViewInstrumentation {
    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static void webViewPageFinished(Class<?> owner, WebView webView) {
        String url = webView.getUrl();
        if (url != null) {
            WebViewCache.pageUrl = url;
            WebViewMonitor.addUrl(url);
        }
    }
}
