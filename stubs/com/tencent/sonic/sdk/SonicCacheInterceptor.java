// Stand-in for VasSonic's SonicCacheInterceptor: supplies a session's cached page; by default asks the next
// interceptor in the chain, if any.
package com.tencent.sonic.sdk;

public class SonicCacheInterceptor {

    private final SonicCacheInterceptor next;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        this.next = next;
    }

    public String getCacheData(SonicSession session) {
        return next != null ? next.getCacheData(session) : null;
    }
}
