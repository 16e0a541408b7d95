// Stand-in for VasSonic's SonicEngine: the one engine of the app; makes sessions and keeps the pages they loaded.
package com.tencent.sonic.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SonicEngine {

    private static SonicEngine instance;

    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) instance = new SonicEngine();
        return instance;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) throw new IllegalStateException("SonicEngine.createInstance must be called first");
        return instance;
    }

    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        // Always returns a new session and never null; VasSonic's createSession can return null,
        // for example when sonic is unavailable.
        return new SonicSession(this, url, sessionConfig);
    }

    String getCache(String url) {
        return cache.get(url);
    }

    void putCache(String url, String html) {
        cache.put(url, html);
    }
}
