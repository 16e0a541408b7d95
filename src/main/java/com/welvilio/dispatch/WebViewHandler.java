/*
 * Processes WebViewMonitor's queued messages on that monitor's looper thread. Code 0 turns a
 * page-timing record into a WebViewPageMeta for WebViewCollector. Code 1 turns a JS error into a
 * JsErrorMeta, fills the shared webview crash bean if none exists and triggers an upload. Code 2
 * appends a session record to the crash list, code 3 hands a user exception to reportDefinedCrash,
 * and code 4 resolves a URL. Most branches catch their own exceptions, so one bad message does not
 * stop the loop.
 */
package com.welvilio.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.SessionManager;
import com.welvilio.agent.android.harvest.crash.UserException;
import com.welvilio.agent.android.obj.data.WebviewCrashBean;
import com.welvilio.agent.android.util.AgentContext;
import com.welvilio.agent.android.webview.JsError;
import com.welvilio.agent.android.webview.JsErrorMeta;
import com.welvilio.agent.android.webview.WebViewCache;
import com.welvilio.agent.android.webview.WebViewCollector;
import com.welvilio.agent.android.webview.WebViewPage;
import com.welvilio.agent.android.webview.WebViewPageMeta;
import com.welvilio.net.UrlResolver;

import java.net.URL;
import java.util.regex.Pattern;

final class WebViewHandler extends Handler {
    private WebViewMonitor owner;

    /**
     * The no-looper super constructor binds to the creating thread's looper; WebViewMonitor.run
     * creates this after Looper.prepare, so every message runs on the monitor thread.
     */
    WebViewHandler(WebViewMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                    Bundle bundle = msg.getData();
                    WebViewPage entity = (WebViewPage) bundle.getParcelable("MetaWebViewPage");
                    long loadEndTime = entity.getLoadEndTime();
                    long startTime = entity.getLoadStartTime();
                    // All ten fields share clampLoadTime's rules, the error count and status code
                    // included, so any of them above 60000 reads as 60000 and unparseable text as
                    // -1.
                    int loadTime = WebViewMonitor.clampLoadTime(entity.getLoadTime());
                    int domLoadTime = WebViewMonitor.clampLoadTime(entity.getDomLoadTime());
                    int firstScreenTime = WebViewMonitor.clampLoadTime(entity.getFirstScreenTime());
                    int readyTime = WebViewMonitor.clampLoadTime(entity.getReadyTime());
                    int pageErrorCount = WebViewMonitor.clampLoadTime(entity.getPageErrorCount());
                    int pageStatusCode = WebViewMonitor.clampLoadTime(entity.getPageStatusCode());
                    int dnsTime = WebViewMonitor.clampLoadTime(entity.getDnsTime());
                    int connectionTime = WebViewMonitor.clampLoadTime(entity.getConnectionTime());
                    int sslConnectionTime = WebViewMonitor.clampLoadTime(entity.getSslConnectionTime());
                    int tTfbLoadTime = WebViewMonitor.clampLoadTime(entity.getTtfbTime());

                    // A page without a start time cannot be placed on the timeline, so the cache
                    // is reset and the record dropped.
                    if (startTime == 0) {
                        WebViewCache.pageUrl = "";
                        WebViewCache.entries.clear();
                        return;
                    }

                    // With no load end, the response end is used, or now if that is missing too,
                    // and TTFB is recomputed from the request start; e.g. request start 1000 and
                    // response end 1350 give 350.
                    if (loadEndTime == 0) {

                        if (entity.getResponseEndTime() == 0) {
                            loadEndTime = System.currentTimeMillis();
                            tTfbLoadTime = WebViewMonitor.clampLoadTime(String.valueOf((int) (loadEndTime - entity.getRequestStartTime())));
                        } else {
                            loadEndTime = entity.getResponseEndTime();
                            tTfbLoadTime = WebViewMonitor.clampLoadTime(String.valueOf((int) (loadEndTime - entity.getRequestStartTime())));
                        }
                    }

                    long duration = loadEndTime - startTime;
                    long now = System.currentTimeMillis();
                    // block is uptime since the configured start. Subtracting the wall time since
                    // the page started moves the page start onto that timeline; e.g. block 20000
                    // with a page started 3000 ms ago gives transTime 17000, and a duration of
                    // 2500 then gives an end of 19500.
                    long block = SystemClock.uptimeMillis() - Config.getInstance().getStartTime();
                    long transTime = block - (now - startTime);

                    //过滤firstPaintTime < domLoadTime的数据
                    long startDomLoadTime = transTime;
                    long firstPaintEndTime = transTime + duration;
                    // transTime cancels out, so this equals duration.
                    long firstPaintDuration = firstPaintEndTime - startDomLoadTime;

                    // A record is kept only when duration is positive, a DOM time exists and
                    // duration exceeds it; e.g. duration 2500 with DOM 1200 passes. A DOM time of
                    // -1 or 0 is dropped, and so is a negative one clamped to 999000 unless
                    // duration is longer.
                    if (firstPaintDuration > 0 && domLoadTime > 0 && firstPaintDuration > domLoadTime) {
                        WebViewPageMeta webViewMeta = new WebViewPageMeta(transTime, transTime + duration,
                                entity.getUrl(), loadTime, domLoadTime,
                                firstScreenTime, readyTime, pageErrorCount,
                                pageStatusCode, dnsTime, connectionTime,
                                sslConnectionTime, tTfbLoadTime, entity.getTitle(),
                                entity.getWebViewName(), 0);
                        WebViewCollector.add(webViewMeta);
                    } else {
                        WebViewMonitor.logger.warn("filter loadTime greater than firstPaintTime");
                        // Dropped records also reset WebViewCache, so no page URL or entries from
                        // this page are left behind.
                        WebViewCache.pageUrl = "";
                        WebViewCache.entries.clear();
                    }
                break;
            }
            case 1: {
                Bundle bundle = msg.getData();
                JsError entity = (JsError) bundle.getParcelable("MetaJSError");
                try {
                    String errorLine = entity.getErrorLine();
                    String content = entity.getErrorContent();
                    long errorTime = entity.getErrorTime();
                    String errcode = errorLine;

                    // For line "-1", the code is the content's last colon-separated piece with one
                    // trailing ')' removed, kept only if all digits: "at app.js:120:42)" gives
                    // "42", while "Script error." gives null. Only this path dereferences content,
                    // so a null content here throws and the outer catch drops the message.
                    if ("-1".equals(errorLine)) {
                        errcode = null;
                        if (!content.equals("")) {
                            String[] number = content.split(":");
                            if (number != null && number.length > 0) {
                                errcode = number[number.length - 1];
                                if (errcode.endsWith(")")) {
                                    errcode = errcode.substring(0, errcode.length() - 1);
                                }
                                Pattern pattern = Pattern.compile("[0-9]+");
                                if (!pattern.matcher(errcode).matches()) {
                                    errcode = null;
                                }
                            }
                        }
                    }

                    // The exception name is the first line's text before its first colon; e.g.
                    // "TypeError: x is undefined" gives "TypeError".
                    String name = WebViewMonitor.extractTag(content);

                    JsErrorMeta meta = new JsErrorMeta(entity.getUserAgent(), entity.getPageUrl(), entity.getRequestUrl(), errcode, content, name, entity.getWebViewName(), errorTime, entity.getSessionId(), entity.getPageTitle());

                    // Failures while filling the bean are swallowed so that the upload below still
                    // runs.
                    try {
                        // Only the first error fills the shared bean; while
                        // AgentContext.webviewCrash is non-null, later errors leave it unchanged
                        // but still trigger the upload.
                        if (AgentContext.webviewCrash == null) {
                            AgentContext.webviewCrash = new WebviewCrashBean();
                            AgentContext.webviewCrash.setSt(meta.startTime);

                            // Each null meta field gets a fixed placeholder string instead.
                            if (meta.requestUrl == null) {
                                AgentContext.webviewCrash.setRu("RequestUrl not defined");
                            } else {
                                AgentContext.webviewCrash.setRu(meta.requestUrl);
                            }

                            if (meta.webviewName == null) {
                                AgentContext.webviewCrash.setWn("WebviewName not defined");
                            } else {
                                AgentContext.webviewCrash.setWn(meta.webviewName);
                            }

                            if (meta.errorDump == null) {
                                AgentContext.webviewCrash.setEd("Errordump not defined");
                            } else {
                                AgentContext.webviewCrash.setEd(meta.errorDump);
                            }

                            if (meta.exceptionName == null) {
                                AgentContext.webviewCrash.setEn("ExceptionName not defined");
                            } else {
                                AgentContext.webviewCrash.setEn(meta.exceptionName);
                            }

                            if (meta.causedBy == null) {
                                AgentContext.webviewCrash.setCb("CausedBy not defined");
                            } else {
                                AgentContext.webviewCrash.setCb(meta.causedBy);
                            }

                            if (meta.userAgent == null) {
                                AgentContext.webviewCrash.setUa("UserAgent not defined");
                            } else {
                                AgentContext.webviewCrash.setUa(meta.userAgent);
                            }
                        }
                    } catch (Exception e) {
                        // No catch.
                    }

                    Welvilio.upload();

                } catch (Throwable ignored) {
                    // Returning ends handling of this message only; the looper keeps dispatching
                    // later ones.
                    return;
                }
                break;
            }
            case 2:
                try {
                    // lock() sits inside the try, so the unlock in finally is wrapped in its own
                    // try: if lock() had failed, unlock would throw IllegalMonitorStateException.
                    WebViewMonitor.webViewLock.lock();
                    Bundle bundle = msg.getData();
                    SessionManager.getInstance();
                    // The time is the uptime start that startMeta put under "time" for a
                    // foreground meta; drainCrashes later hands these records out.
                    WebViewMonitor.crashList.add(SessionManager.createRecord((Long) bundle.get("time")));
                } catch (Throwable ignored) {
                    //ignored.
                } finally {
                    try {
                        WebViewMonitor.webViewLock.unlock();
                    } catch (Throwable ignored) {
                        //ignored.
                    }
                }
                break;
            case 3:
                try {
                    Bundle bundle = msg.getData();
                    UserException exception = (UserException) bundle.getParcelable("MetaUserException");
                    // The crash is built and saved on this worker thread rather than on the thread
                    // that reported it.
                    owner.reportDefinedCrash(exception);
                } catch (Throwable ignored) {
                    return;
                }
                break;
            case 4:
                try {
                    // recordUrl posts here when called on the main thread, so resolveUrl runs on
                    // this worker instead of the main thread.
                    URL url = (URL) msg.obj;
                    UrlResolver.getInstance().resolveUrl(url);
                } catch (Throwable ignored) {
                    //No catch.
                }
                break;
            default:
                break;
        }
    }
}
