/*
 * Builds the JSON text of two playback reports: a start/stop report under "videoInfo" that
 * describes the stream, the chosen quality and the device location, and a play/pause report under
 * "streamInfo" with the position and the traffic counters held in UpPlayerManager. Zero or missing
 * numbers are replaced by fixed defaults so those fields never report zero. The start/stop report
 * probes the stream URL through getUrlFileSize to fill in its size, so it makes a network request,
 * while the play/pause report only reads values already in memory.
 */
package com.base.player;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.application.LocalApplication;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Instrumented
public class UpPlayerUtil {
    /**
     * Returns the report text, or "" if a JSONException is thrown while filling it. Defaults
     * worked through: a duration of 0 or -5 becomes 10000, a width of 0 becomes 1280 and a height
     * of 0 becomes 720, while a negative width or height is kept as given.
     */
    public static String getStartOrStopJson(String url, int duration, int width, int height, int bitRate, int pF, String code, String tag, String errorMessage) {
        String jsonString = "";
        JSONObject videoInfoJson = new JSONObject();
        JSONObject json = new JSONObject();
        try {

            videoInfoJson.put("Url", url);
            Timber.tag("test").i("duration " + duration);
            videoInfoJson.put("Duration", duration<=0 ? 10000 : duration); // 当前视频的播放长度
            videoInfoJson.put("Width", width !=0 ? width : 1280); // 视频流的宽度,单元：像素。
            videoInfoJson.put("Height", height !=0 ? height : 720); // 视频流的高度。
            videoInfoJson.put("Fps", 1); //视频帧率。
            // This opens a connection to url on the calling thread, so building the report can
            // block for up to the 3 s connect and 3 s read timeouts.
            videoInfoJson.put("Size", getUrlFileSize(url)); //视频文件大小，单位：字节。
            // A null url, or one without ".mp4" anywhere in it, is reported as MPEG2-TS.
            videoInfoJson.put("Coding", url != null && url.contains(".mp4") ? "MPEG-4" : "MPEG2-TS"); //视频编码方式
            videoInfoJson.put("Tag", tag); //视频播放状态
            videoInfoJson.put("ErrorMessage", errorMessage);///视频播放失败代码或者描述性消息
            // Quality 3 maps to "1080", 2 to "720", and every other value, including 1, to "360".
            int mQuality = Parameter.getQuality();
            String clarity = "360";
            switch (mQuality) {
                case 3:
                    clarity = "1080";
                    break;
                case 2:
                    clarity = "720";
                    break;
                default:
                    break;
            }
            videoInfoJson.put("Clarity", clarity);//视频清晰度
            videoInfoJson.put("VideoServerIP", SoapClient.getOcs());//视频流服务器真实IP
            videoInfoJson.put("Country", LocalApplication.country);
            videoInfoJson.put("Province", LocalApplication.province);// 接入点所在省份
            videoInfoJson.put("City", LocalApplication.city);// 接入点所在地市
            videoInfoJson.put("Address", LocalApplication.address);
            videoInfoJson.put("Elight", "5");//电源灯状态
            videoInfoJson.put("Estate", "4");//休眠状态
            videoInfoJson.put("PlayWay", "on-demand");//播放方式
            videoInfoJson.put("VideoServerLocation", "江苏");// 视频服务器地址、
            videoInfoJson.put("userScene", "室内");//用户使用的场景（如：室外、室内）、
            json.put("videoInfo", videoInfoJson);
            jsonString = json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Returns the Content-Length the server reports for urlString. If the URL is malformed, the
     * connection fails or a timeout expires, the exception is logged and 1,024,000 (1000 * 1024)
     * is returned. A reachable server that sends no length gives -1, since getContentLength
     * reports an unknown length that way. Once opened, the connection is disconnected in finally
     * whether or not reading succeeded.
     */
    public static int getUrlFileSize(String urlString) {
        HttpURLConnection conn = null;
        long length = 1000 * 1024;
        try {
            conn = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(urlString).openConnection());
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            length = conn.getContentLength();
            Timber.tag("test").i("fileSize " + length);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("test").i("e " + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return (int) length;
    }

    /**
     * Returns the stream report text, or "" on JSONException. BufferByte and BufferInTime are
     * fixed at 1. Upload and Download are read from UpPlayerManager.mSend and mReceive and cast to
     * int, and a counter of 0 is reported as 1.
     */
    public static String getPlayOrPauseJson(int currentPos, int bufferByte, int bufferTime, int responseDelay, int download) {
        String jsonString = "";
        JSONObject infoJson = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            infoJson.put("Pos", currentPos);
            infoJson.put("BufferByte", 1);
            infoJson.put("BufferInTime", 1);
            int receive = (int) UpPlayerManager.mReceive;
            int send = (int) UpPlayerManager.mSend;
            infoJson.put("Upload", send != 0 ? send :1);
            infoJson.put("Download", receive != 0 ? receive :1);

            json.put("streamInfo", infoJson);
            jsonString = json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
