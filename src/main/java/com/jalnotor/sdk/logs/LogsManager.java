/*
 * Provides one shared logging entry point for the SDK, with a single instance created when the
 * class loads and a single-thread executor held in a static field. It also declares send methods
 * for playback, upgrade, login, EPG and block events. init keeps the application context and runs
 * the statistics setup hook. sendIvsLog turns a JSON object into text on the caller's thread, then
 * queues LogsUtil.sendlog on the executor so the blocking HTTP post runs off that thread.
 */
package com.jalnotor.sdk.logs;

import android.content.Context;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@Instrumented
public class LogsManager {
    /**
     * Created when the class loads, so every getInstance call returns this same object.
     */
    private static LogsManager manager = new LogsManager();
    private static ExecutorService executor;

    private static boolean SWITCH;          //NOTE：SDK总开关：默认为关闭状态

    private Context appContext = null;

    private static final boolean BAIDU_ENABLE = false;
    private static final boolean IVS_ENABLE = false;

    public static LogsManager getInstance() {
        // sendIvsLog uses this executor, so getInstance must run before any log is queued;
        // otherwise executor is still null.
        executor = Executors.newSingleThreadExecutor();
        return manager;
    }

    public void init(Context context, boolean debug) {
        // Keeping the application context rather than the caller's context avoids holding a
        // reference to a short-lived Activity.
        appContext = context.getApplicationContext();
        initBaiduStat(debug);
    }


    public void sendStatisticPlay(MediaBean bean, UrlBean urlBean, EPGBean program, long startUtc, int remain, int total) {
        boolean flag = true;
        flag = bean != null && urlBean != null;
        if (flag) return;
    }


    public void sendActionPlayStart(MediaBean bean, UrlBean urlBean, EPGBean program) {
    }


    public void sendActionPlayStop(MediaBean bean, UrlBean urlBean) {
    }


    public void sendActionUpgrade(String versionCode,String versionName,String downloadAddress) {
    }


    public void sendActionLogin() {
    }


    public void sendExceptionPlayError(MediaBean bean, UrlBean urlBean) {
    }


    public void sendExceptionEpg() {
    }


    public void sendExceptionPlayBlock(MediaBean bean, UrlBean urlBean) {
    }


    public void sendExceptionUpgrade(String versionCode,String versionName,String downloadAddress) {
    }


    private void sendIvsLog(JSONObject json) {
        // Both conditions must hold. The static SWITCH starts as false, so nothing is posted until
        // it is set, and a null object is skipped.
        if (SWITCH && json!=null) {
            // The text is built before the task is queued, so later changes to json do not change
            // what is sent.
            final String data = ((json instanceof JSONObject)?JSONObjectInstrumentation.toString(json):json.toString());
            // A single-thread executor runs queued posts one at a time, in the order they were
            // submitted.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LogsUtil.sendlog(data);
                }
            });

        }
    }


    private void initBaiduStat(boolean debug) {//TODO 需要确认百度统计是否需要启动和如何使用
    }
}
