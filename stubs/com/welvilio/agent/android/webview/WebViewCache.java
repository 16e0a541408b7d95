/* Stands in for the missing application-monitoring agent (Welvilio): the current web page and its cached entries. */
package com.welvilio.agent.android.webview;

import java.util.ArrayList;
import java.util.List;

public final class WebViewCache {
    public static String pageUrl = "";
    public static final List<Object> entries = new ArrayList<Object>();
}
