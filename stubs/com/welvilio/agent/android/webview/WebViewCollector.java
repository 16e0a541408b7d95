/* Stands in for the missing application-monitoring agent (Welvilio): keeps the timed web pages until harvested. */
package com.welvilio.agent.android.webview;

import java.util.ArrayList;
import java.util.List;

public final class WebViewCollector {
    private static final List<WebViewPageMeta> pages = new ArrayList<WebViewPageMeta>();

    public static synchronized void add(WebViewPageMeta meta) {
        pages.add(meta);
    }

    /** Takes and empties the collected pages. */
    public static synchronized List<WebViewPageMeta> take() {
        List<WebViewPageMeta> taken = new ArrayList<WebViewPageMeta>(pages);
        pages.clear();
        return taken;
    }
}
