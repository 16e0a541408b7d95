// Stand-in for VasSonic's SonicSessionConnection: one connection a session reads its page from; subclasses
// connect (0 = success) and hand over the response stream.
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

public abstract class SonicSessionConnection {

    protected final SonicSession session;
    protected final Intent intent;
    protected BufferedInputStream responseStream;

    public SonicSessionConnection(SonicSession session, Intent intent) {
        this.session = session;
        this.intent = intent;
    }

    public synchronized int connect() {
        return internalConnect();
    }

    public synchronized BufferedInputStream getResponseStream() {
        if (responseStream == null) responseStream = internalGetResponseStream();
        return responseStream;
    }

    public abstract void disconnect();

    public abstract int getResponseCode();

    public abstract Map<String, List<String>> getResponseHeaderFields();

    public abstract String getResponseHeaderField(String key);

    protected abstract int internalConnect();

    protected abstract BufferedInputStream internalGetResponseStream();
}
