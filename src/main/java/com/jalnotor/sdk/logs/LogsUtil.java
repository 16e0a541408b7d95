/*
 * Builds JSON log records for user actions, playback exceptions and viewing statistics, and posts
 * a serialized record over HTTP. Each get builder fills a content object with shared identity
 * fields through addInfo, adds fields for its event, then wraps it with createLogsJson in an
 * envelope of type, subtype, extend and content. Every builder except getActionLogin can return
 * null when inputs are missing or a JSON or encoding error occurs. sendlog performs blocking
 * network work, and LogsManager calls it from its executor.
 */
package com.jalnotor.sdk.logs;

import android.text.TextUtils;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.util.HttpHelper;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LogsUtil {

    /**
     * 创建日志结构体
     * @param subType
     * @param extend
     * @param json
     * @return
     */
    private static JSONObject createLogsJson(LogsConstant.SubType subType, LogsConstant.Extend extend, JSONObject json) {
        // If a put throws, the partly filled envelope is still returned instead of null, so it may
        // lack the later keys.
        JSONObject result = new JSONObject();
        try {
            result.put("type", LogsConstant.Type.TERMINAL.getValue());
            result.put("subtype",subType.getValue());
            result.put("extend", extend.getValue());
            result.put("content", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发送这个数据到IVS服务器
     * @param data
     */
    public static void sendlog(String data) {
        String url = "http://" + Parameter.getLogs() + "/swlogs/log";
        Timber.i("sendlog: " + url +", body: "+data);

        HttpHelper helper = new HttpHelper(true);
        // The steps run in order: connect, post, log the status, then disconnect.
        helper.connect();
        HttpResponse res = helper.doPost(url, data);
        // A null response is logged as text instead of being dereferenced.
        Timber.i("sendLog, "+(res==null?"res == null":"res.statusCode = "+res.getStatusLine().getStatusCode()));
        helper.disconnect();
    }

    /**
     * 统计数据的通用的标题内容
     * @param json
     * @param description
     */
    public static void addInfo(JSONObject json,String description) {
        try {
            // A null json is ignored without any error. Note that user_id is read from the "user"
            // parameter key.
            if (json != null) {
                json.put("terminal_id", Parameter.get("terminal_id"));
                json.put("user_id", Parameter.get("user"));
                json.put("channel", Parameter.get("channel"));
                // Callers that pass null omit the description key entirely.
                if (description != null) {
                    json.put("description", description);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录操作的日志内容
     * @return
     */
    public static JSONObject getActionLogin() {
        JSONObject json = new JSONObject();
        addInfo(json, null);
        return createLogsJson(LogsConstant.SubType.ACTION, LogsConstant.Extend.ACTION_LOGIN, json);
    }

    /**
     * 更新操作的日志的内容
     * @param versionCode
     * @param versionName
     * @param downloadAddress
     * @return
     */
    public static JSONObject getActionUpgrade(String versionCode,String versionName, String downloadAddress) {

        // TextUtils.isEmpty treats null as empty, so a missing or empty argument makes the method
        // return null without logging anything.
        if (TextUtils.isEmpty(versionCode) || TextUtils.isEmpty(versionName) || TextUtils.isEmpty(downloadAddress))
            return null;

        JSONObject json = new JSONObject();
        // The download address goes into the description. old_version takes versionCode and
        // new_version takes versionName.
        addInfo(json, "upgrade url="+downloadAddress);
        try {
            json.put("old_version", versionCode);
            json.put("new_version", versionName);
            return createLogsJson(LogsConstant.SubType.ACTION, LogsConstant.Extend.ACTION_UPGRADE, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 开始播放的描述
     * @param bean
     * @param urlBean
     * @return
     */
    public static JSONObject getActionPlayStart(MediaBean bean, UrlBean urlBean) {
        // Missing inputs return null before any object is built.
        if (bean == null || urlBean == null) return null;
        JSONObject json = new JSONObject();
        addInfo(json, "play");
        try {
            json.put("media_id", bean.getId());
            // getBytes with a charset name declares UnsupportedEncodingException, which is why the
            // catch is Exception. A null title also throws here, so the method returns null.
            json.put("title", new String(bean.getTitle().getBytes("utf-8"), "UTF-8").toString());
            json.put("url", urlBean.getUrl());
            return createLogsJson(LogsConstant.SubType.ACTION, LogsConstant.Extend.ACTION_PLAY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 播放结束的日志内容
     * @param bean
     * @param urlBean
     * @return
     */
    public static JSONObject getActionPlayStop(MediaBean bean, UrlBean urlBean) {
        // Builds the same fields as getActionPlayStart, but with the description "end" and extend
        // ACTION_STOP.
        if (bean == null || urlBean == null) return null;
        JSONObject json = new JSONObject();
        addInfo(json, "end");
        try {
            json.put("media_id", bean.getId());
            json.put("title", new String(bean.getTitle().getBytes("utf-8"), "UTF-8").toString());
            json.put("url", urlBean.getUrl());
            return createLogsJson(LogsConstant.SubType.ACTION, LogsConstant.Extend.ACTION_STOP, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Exception--------------------------------------------------------------------

    /**
     * 播放过程中的错误事件的日志
     * @param bean
     * @param urlBean
     * @return
     */
    public static JSONObject getExceptionPlayError(MediaBean bean, UrlBean urlBean) {
        // Builds the same fields as the play records, filed under subtype EXCEPTION with extend
        // EXCEPTION_PLAY_FAIL.
        if (bean == null || urlBean == null) return null;
        JSONObject json = new JSONObject();
        addInfo(json, "error");
        try {
            json.put("media_id", bean.getId());
            json.put("title", new String(bean.getTitle().getBytes("utf-8"), "UTF-8").toString());
            json.put("url", urlBean.getUrl());
            return createLogsJson(LogsConstant.SubType.EXCEPTION, LogsConstant.Extend.EXCEPTION_PLAY_FAIL, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * EPG的错误日志内容
     * @return
     */
    public static JSONObject getExceptionEpg() {
        // Takes no input. It copies the stored "epgs" and "epg" parameters and returns null only
        // on a JSONException.
        JSONObject json = new JSONObject();
        addInfo(json, null);
        try {
            json.put("epgs", Parameter.get("epgs"));
            json.put("epg", Parameter.get("epg"));
            return createLogsJson(LogsConstant.SubType.EXCEPTION, LogsConstant.Extend.EXCEPTION_EPG_FAIL, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 播放过程中的等待事件的日志
     * @param bean
     * @param urlBean
     * @return
     */
    public static JSONObject getExceptionPlayBlock(MediaBean bean, UrlBean urlBean) {
        if (bean == null || urlBean == null) return null;

        JSONObject json = new JSONObject();
        // The description is the literal passed here and is sent exactly as written.
        addInfo(json, "blcok");
        try {
            json.put("media_id", bean.getId());
            json.put("title", new String(bean.getTitle().getBytes("utf-8"), "UTF-8").toString());
            json.put("url", urlBean.getUrl());
            return createLogsJson(LogsConstant.SubType.EXCEPTION, LogsConstant.Extend.EXCEPTION_BLOCK, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Statistics------------------------------------------------------------------------------

    /**
     * 直播播放的统计的内容
     * @param bean
     * @param urlBean
     * @param startUtc
     * @return
     */
    public static JSONObject getStatisticsLive(MediaBean bean, UrlBean urlBean, long startUtc) {
        // There is no null guard here. A null bean or urlBean throws inside the try block, which
        // is caught, and the method returns null.
        JSONObject json = new JSONObject();
        addInfo(json, null);
        // duration_watch is elapsed milliseconds divided by 1000 with integer division, so 90 500
        // ms gives 90. end_utc reads the clock a second time, so it can be slightly later than the
        // time used for the duration.
        try {
            json.put("media_id", bean.getId());
            json.put("title", new String(bean.getTitle().getBytes("utf-8"), "UTF-8").toString());
            json.put("url", urlBean.getUrl());
            //Playback watch duration, unit:second
            json.put("duration_watch", (System.currentTimeMillis() - startUtc)/1000);
            //Playback start UTC time(UTC 0)
            json.put("start_utc",  startUtc);
            //Playback end UTC time(UTC 0)
            json.put("end_utc", System.currentTimeMillis());
            return createLogsJson(LogsConstant.SubType.STATISTICS, LogsConstant.Extend.STATISTICS_LIVE, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 点播的时间的统计的内容
     * @param bean
     * @param urlBean
     * @param startUtc
     * @param remain
     * @param total
     * @return
     */
    public static JSONObject getStatisticsVod(MediaBean bean, UrlBean urlBean, long startUtc, int remain, int total) {
        // duration_percent equals remain*100/total, the share still left. For example, total 200
        // and remain 50 give 100 − 150*100/200 = 25.
        JSONObject json = new JSONObject();
        addInfo(json, null);
        // When total is 0, the percent is NaN or infinite. JSONObject.put rejects such a double
        // with a JSONException, which is caught, and the method returns null.
        try {
            json.put("media_id", bean.getId());
            json.put("title", new String(bean.getTitle().getBytes("utf-8"), "UTF-8").toString());
            json.put("url", urlBean.getUrl());
            //Vod video total duration
            json.put("duration_total", total);
            // Playback percent
            json.put("duration_percent", 100.0F - (total - remain) * 100.0F / total);
            //Playback watch duration, unit:second
            json.put("duration_watch", ((System.currentTimeMillis() - startUtc)/1000));
            //Playback start UTC time(UTC 0)
            json.put("start_utc", startUtc);
            //Playback end UTC time(UTC 0)
            json.put("end_utc", System.currentTimeMillis());
            // The extend value STATISTICS_VOD is the only thing that separates this record from
            // the playback record below.
            return createLogsJson(LogsConstant.SubType.STATISTICS, LogsConstant.Extend.STATISTICS_VOD, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 回看的播放时间的统计
     * @param bean
     * @param urlBean
     * @param startUtc
     * @param remain
     * @param total
     * @return
     */
    public static JSONObject getStatisticsPlayback(MediaBean bean, UrlBean urlBean,  long startUtc, int remain, int total) {
        // Computes the same fields, percent formula and zero-total behaviour as getStatisticsVod,
        // but is filed under extend STATISTICS_PLAYBACK.
        JSONObject json = new JSONObject();
        addInfo(json, null);
        try {
            json.put("media_id", bean.getId());
            json.put("title", new String(bean.getTitle().getBytes("utf-8"), "UTF-8").toString());
            json.put("url", urlBean.getUrl());
            //Video total duration
            json.put("duration_total", total);
            // Playback percent
            json.put("duration_percent", 100.0F - (total - remain) * 100.0F / total);
            //Playback watch duration, unit:second
            json.put("duration_watch", ((System.currentTimeMillis() - startUtc)/1000));
            //Playback start UTC time(UTC 0)
            json.put("start_utc", startUtc);
            //Playback end UTC time(UTC 0)
            json.put("end_utc", System.currentTimeMillis());
            return createLogsJson(LogsConstant.SubType.STATISTICS, LogsConstant.Extend.STATISTICS_PLAYBACK, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
