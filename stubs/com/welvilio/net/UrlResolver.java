/* Stands in for the missing application-monitoring agent (Welvilio): reduces a request address to the scheme, host,
   port and path that requests are grouped by. No lookup is made. */
package com.welvilio.net;

import java.net.URI;
import java.net.URL;

public final class UrlResolver {
    private static final UrlResolver instance = new UrlResolver();

    public static UrlResolver getInstance() {
        return instance;
    }

    public String resolveUrl(URL url) {
        return join(url.getProtocol(), url.getHost(), url.getPort(), url.getPath());
    }

    public String resolveUri(URI uri) {
        return join(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath());
    }

    private static String join(String scheme, String host, int port, String path) {
        return scheme + "://" + host + (port < 0 ? "" : ":" + port) + (path == null ? "" : path);
    }
}
