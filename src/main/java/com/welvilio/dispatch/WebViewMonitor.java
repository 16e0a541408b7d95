/*
 * Collects method timing metas, page and JS-error records, user exceptions and a URL list for
 * webview monitoring. Static send methods post Messages to a handler that exists only after run
 * has prepared this thread's Looper, and they drop the work while it is null. WebViewHandler then
 * processes the messages on this thread. startMeta opens a meta keyed by name and extra, endMeta
 * moves it to a pending map, and takePendingMetas hands the pending metas out and empties that
 * map. reset clears the handler and both maps, then quits the looper.
 */
package com.welvilio.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.harvest.AppState;
import com.welvilio.agent.android.harvest.DeviceInfo;
import com.welvilio.agent.android.harvest.MethodMeta;
import com.welvilio.agent.android.harvest.SessionManager;
import com.welvilio.agent.android.harvest.crash.CrashUtils;
import com.welvilio.agent.android.harvest.crash.UserException;
import com.welvilio.agent.android.obj.data.DefinedCrashLogBean;
import com.welvilio.agent.android.util.AgentContext;
import com.welvilio.agent.android.util.LogCollector;
import com.welvilio.agent.android.webview.JsError;
import com.welvilio.agent.android.webview.WebViewPage;
import com.welvilio.log.Logger;
import com.welvilio.log.LoggerFactory;
import com.welvilio.net.UrlResolver;
import com.welvilio.crash.UserCrashStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class WebViewMonitor extends Thread {
    final static Logger logger = LoggerFactory.getLogger();
    /**
     * Guards pageMetas, pendingMetas and lastMeta.
     */
    private static Lock metaLock = new ReentrantLock();
    /**
     * Guards urlList in addUrl, removeUrls and getUrls.
     */
    private static Lock urlLock = new ReentrantLock();
    /**
     * Taken by WebViewHandler when it appends to crashList.
     */
    static Lock webViewLock = new ReentrantLock();
    static ArrayList crashList = new ArrayList();
    private static ArrayList urlList = new ArrayList();
    private static MethodMeta lastMeta;
    /**
     * Open metas keyed "name_extra", added by startMeta and removed by endMeta.
     */
    private LinkedHashMap pageMetas = new LinkedHashMap();
    /**
     * Ended metas waiting for takePendingMetas; ending the same key again replaces the earlier
     * entry.
     */
    private LinkedHashMap pendingMetas = new LinkedHashMap();
    private boolean started = false;
    /**
     * volatile, and senders copy it into a local, because reset sets it to null from another
     * thread; it stays null until run creates it.
     */
    private static volatile Handler handler;


    public static WebViewMonitor getInstance() {
        return WebViewMonitorHolder.INSTANCE;
    }


    /**
     * Posts what 1 under "MetaJSError"; the error is dropped when the worker has not started or
     * was reset.
     */
    public static void sendJsError(JsError value) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putParcelable("MetaJSError", value);
        msg.setData(bundle);
        h.sendMessage(msg);
    }
    /**
     * Posts what 0 under "MetaWebViewPage", with the same drop rule.
     */
    public static void sendWebViewPage(WebViewPage value) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putParcelable("MetaWebViewPage", value);
        msg.setData(bundle);
        h.sendMessage(msg);
    }



    /**
     * Duplicate URLs are ignored; contains scans the list, so the cost grows with its size.
     */
    public static void addUrl(final String url) {
        urlLock.lock();
        try {
                if (!urlList.contains(url)) {
                    urlList.add(url);
                    logger.debug("add url: "+url);
                }
        }finally {
            urlLock.unlock();
        }
    }

    /**
     * Closes the open meta for name_extra at the current uptime with type 2, which also updates
     * MethodMeta's last time; nothing happens when interaction reporting is off.
     */
    public static void recordAction(String name, String extra) {
        if (name == null) {
            return;
        }

        if (Config.getInstance().isReportInteract()) {
            getInstance().endMeta(name, extra, SystemClock.uptimeMillis(), 2);
        }
    }


    /**
     * No source is passed, so the meta's source becomes the empty string.
     */
    public static void recordRequest(String name, String extra, int type) {
        recordMeta(name, extra, null, type);
    }

    /**
     * Opens a meta only when interaction reporting is on and the session is reporting. A caller
     * whose thread has a looper other than the main one, or none at all, is flagged background
     * (1), which changes how startMeta times it.
     */
    private static void recordMeta(String name, String extra, String source, int type) {
        if (name == null) {
            return;
        }

        if (source == null) {
            source = "";
        }

        if (Config.getInstance().isReportInteract()) {

            final boolean sessionReported = SessionManager.getInstance().isReporting();
            if (sessionReported) {
                String threadName = Thread.currentThread().getName();
                int threadId = android.os.Process.myTid();
                boolean isBackground = Looper.myLooper() != Looper.getMainLooper();

                MethodMeta meta = new MethodMeta(name, extra, threadName, source, threadId, isBackground ? 1 : 0, type);
                getInstance().startMeta(meta);
            }

        }
    }

    public static void recordUri(String name, String extra, URI uri) {
        recordMeta(name, extra, UrlResolver.getInstance().resolveUri(uri), 1);
    }

    /**
     * On the main thread this only posts a what 4 message, so resolveUrl runs on the worker. Other
     * threads resolve here and record a meta with type 1. While the handler is null, nothing
     * happens on either path.
     */
    public static void recordUrl(String name, String extra, URL url) {
        try {
            boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (handler == null) {
                return;
            }
            if (isMainThread) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = url;
                handler.sendMessage(msg);
            } else {
                recordMeta(name, extra, UrlResolver.getInstance().resolveUrl(url), 1);
            }
        } catch (Throwable e) {
            // No catch.
        }
    }


    public static void removeUrls(ArrayList array) {
        urlLock.lock();
        try {
            if (urlList.size() > 0) {
                urlList.removeAll(array);
            }
        } finally {
            urlLock.unlock();
        }
    }

    /**
     * Parses a millisecond string into the reported range: "1500" gives 1500, "75000" gives 60000,
     * "-5" gives 999000, and null, non-numeric or out-of-long-range text gives -1.
     */
    static int clampLoadTime(String value) {
        long loadtime;
        try {
            loadtime = Long.parseLong(value);
        } catch (Exception ex) {
            return -1;
        }

        if (loadtime < 0) {
            return 999 * 1000;
        } else if (loadtime > 60 * 1000) {
            return 60 * 1000;
        } else {
            return (int) loadtime;
        }
    }

    /**
     * Returns the same list that addUrl and removeUrls modify; the lock is held only until the
     * return, so callers read the list without it.
     */
    public static ArrayList getUrls() {
        urlLock.lock();
        try {
            return urlList;
        }finally {
            urlLock.unlock();
        }
    }

    public static void sendUserException(UserException exception) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 3;
        Bundle bundle = new Bundle();
        bundle.putParcelable("MetaUserException", exception);
        msg.setData(bundle);
        h.sendMessage(msg);
    }

    /**
     * Reads only the first line of content. Empty content gives "undefined" because readLine
     * returns null. A line like "::" also gives "undefined", because split drops trailing empty
     * strings and returns no elements. "TypeError: x" gives "TypeError".
     */
    static String extractTag(String content) {
        if (content == null) {
            return "undefined";
        } else {
            InputStreamReader in = new InputStreamReader(
                    new ByteArrayInputStream(content.getBytes(Charset.forName("utf8"))),
                    Charset.forName("utf8"));
            BufferedReader bf = new BufferedReader(in);
            String tag;
            try {
                tag = bf.readLine();
                if (tag == null) {
                    return "undefined";
                } else {
                    String[] split = tag.split(":");
                    return split.length != 0 ? split[0] : "undefined";
                }
            } catch (IOException e) {
                return "undefined";
            }
        }
    }


    /**
     * Returns a copy of the accumulated session records and empties the shared list.
     */
    public static ArrayList drainCrashes() {
        ArrayList list = new ArrayList();
        list.addAll(crashList);
        crashList.clear();
        return list;
    }

    /**
     * Builds a defined-crash bean from the crash time scaled by 1000, a random UUID, device state,
     * collected logs, the app version and the elapsed time since the configured start (scaled by
     * 1000 and formatted by CrashUtils). It then stores the bean through UserCrashStore.
     */
    public final void reportDefinedCrash(UserException crash) {
        DefinedCrashLogBean bean = new DefinedCrashLogBean();
        bean.setSt(crash.getTime() * 1000L);
        bean.setCb(crash.getCausedBy());
        bean.setEn(crash.getExceptionName());
        bean.setEd(crash.getErrorDump());
        bean.setCg(UUID.randomUUID().toString());
        bean.setDs(DeviceInfo.getInstance().getDeviceState());

        bean.setSl(LogCollector.collect(1000));
        bean.setLav(AppState.appVersion);
        bean.setAs(CrashUtils.format(
                CrashUtils.fromDuration((SystemClock.uptimeMillis() - Config.getInstance().getStartTime()) * 1000)
        ));
        UserCrashStore.getInstance(AgentContext.getContext()).saveUserCrash(bean);
    }

    /**
     * Foreground metas post what 2 so the worker adds a session record at the start time. When
     * that time equals the previous meta's start it is bumped by 1 ms to keep starts distinct,
     * e.g. two starts at 5000 give 5000 and 5001. Background metas only update MethodMeta's last
     * time. When name and extra are already a key, the start time is set to 0.
     */
    public final void startMeta(MethodMeta meta) {
        try {
            // lock() is inside the try, so the unlock in finally has its own catch for the case
            // where the lock was never taken.
            metaLock.lock();
            long offset = 0;
            if (!pageMetas.containsKey(meta.getName() + "_" + meta.getExtra())) {
                pageMetas.put(meta.getName() + "_" + meta.getExtra(), meta);

                if (meta.getBackgroundFlag() == 0) {
                    Message msg = new Message();
                    msg.what = 2;
                    Bundle bundle = new Bundle();

                    offset = SystemClock.uptimeMillis();


                    if (null != lastMeta && offset == lastMeta.getStartTime()) {
                        offset = offset + 1;
                    }

                    bundle.putLong("time", offset);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else {
                    offset = SystemClock.uptimeMillis();
                    MethodMeta.updateLastTime(offset);
                }


            }
            // Runs for new and duplicate keys alike, unless an exception occurred above, and
            // lastMeta is replaced each time, so the bump check compares against the latest call.
            meta.setStartTime(offset);
            lastMeta = meta;
        } catch (Throwable e) {
            // No catch.
        } finally {
            try {
                metaLock.unlock();
            } catch (Throwable ignored) {
                // no catch.
            }
        }
    }

    /**
     * Moves the meta for name_extra from the open map to the pending one with its end time. An
     * unknown key moves nothing, but a non-zero type still updates MethodMeta's last time.
     */
    public final void endMeta(String name, String extra, long timestamp, int type) {
        try {
            metaLock.lock();
            MethodMeta meta = (MethodMeta) pageMetas.get(name + "_" + extra);
            if (meta != null) {
                meta.setEndTime(timestamp);
                pendingMetas.put(name + "_" + extra, meta);
                pageMetas.remove(name + "_" + extra);
            }

            if (type != 0) {
                MethodMeta.updateLastTime(timestamp);
            }
        } catch (Throwable t) {
            logger.warn("updateMetaMethod:" + t.toString());
        } finally {
            try {
                metaLock.unlock();
            } catch (Throwable ignored) {
                // no catch.
            }
        }
    }


    /**
     * The handler is cleared first so senders stop posting; quitting the looper then makes
     * Looper.loop() in run return, which ends the thread.
     */
    public final void reset() {
        Handler h = handler;
        handler = null;

        metaLock.lock();
        try {
            if (pageMetas.size() > 0) {
                pageMetas.clear();
            }

            if (pendingMetas.size() > 0) {
                pendingMetas.clear();
            }
        } finally {
            metaLock.unlock();
        }

        if (h != null) {
            h.getLooper().quit();
        }
        this.interrupt();
    }

    /**
     * Hands out a shallow clone, so the returned map shares the MethodMeta objects, and empties
     * the pending map; if cloning throws, the pending metas are discarded and null is returned.
     */
    public final LinkedHashMap takePendingMetas() {
        LinkedHashMap m = null;
        metaLock.lock();
        try {
            m = (LinkedHashMap) pendingMetas.clone();
            pendingMetas.clear();
        } catch (Throwable e) {
            pendingMetas.clear();
        } finally {
            metaLock.unlock();
        }
        return m;
    }

    @Override
    public final void run() {
        // prepare is needed only when this thread has no looper yet, since a second prepare would
        // throw.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Created after prepare so it binds to this thread's looper; senders can post from this
        // point on.
        handler = new WebViewHandler(this);

        // Blocks, dispatching messages, until reset quits the looper.
        Looper.loop();
    }

    @Override
    public final synchronized void start() {
        if (this.started == false) {
            super.start();
            this.started = true;
        }
    }
}
