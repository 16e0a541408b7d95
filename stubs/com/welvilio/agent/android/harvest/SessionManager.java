/* Stands in for the missing application-monitoring agent (Welvilio): the session harvester. It gathers what the
   dispatch threads collect (page visits, session records, method metas, web pages, the web view crash) and hands
   it out as JSON text; the caller keeps it locally. */
package com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.util.AgentContext;
import com.welvilio.agent.android.webview.WebViewCollector;
import com.welvilio.dispatch.Config;
import com.welvilio.dispatch.Prefs;
import com.welvilio.dispatch.WebViewMonitor;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private static final String sessionId = UUID.randomUUID().toString();
    private final List<Object> pages = new ArrayList<Object>();
    private long offset = -1;

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isReporting() {
        return Config.getInstance().isReportSession() && Agent.getImpl().isInitialized();
    }

    /** A session record: an interaction of this session at the given uptime. */
    public static Object createRecord(Long time) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("session", sessionId);
        record.put("time", time);
        return record;
    }

    public synchronized void addPage(String name, long resumeTime, long pauseTime) {
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("name", name);
        page.put("start", resumeTime);
        page.put("end", pauseTime);
        pages.add(page);
    }

    /** The run time saved at the last exit of an earlier launch, so the exit time counts on from it. */
    public synchronized long getOffset() {
        if (offset < 0) {
            offset = Prefs.getLong("exitTime", 0);
        }
        return offset;
    }

    /** Takes and empties everything collected so far; null when there is nothing. */
    public synchronized String takeData() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        putIfAny(data, "pages", new ArrayList<Object>(pages));
        pages.clear();
        putIfAny(data, "records", WebViewMonitor.drainCrashes());
        putIfAny(data, "methods", WebViewMonitor.getInstance().takePendingMetas());
        putIfAny(data, "webviews", WebViewCollector.take());
        if (AgentContext.webviewCrash != null) {
            data.put("webviewCrash", AgentContext.webviewCrash);
            AgentContext.webviewCrash = null;
        }
        if (data.isEmpty()) {
            return null;
        }
        data.put("session", sessionId);
        data.put("time", System.currentTimeMillis());
        return new Gson().toJsonTree(data).toString();
    }

    private static void putIfAny(Map<String, Object> data, String key, Object value) {
        if (value instanceof Collection && !((Collection) value).isEmpty()
                || value instanceof Map && !((Map) value).isEmpty()) {
            data.put(key, value);
        }
    }
}
