/*
 * Polls a server for image URLs of a set of media ids on one background thread and hands each
 * result to registered listeners. mediasChange supplies the ids and starts the thread on its first
 * call. The pause and resume methods for the live and home pages decide whether the loop requests
 * at all, and refreshLivePage shortens the wait. Each result is compared with the previous one
 * under mSyncObj and reported as a change, no change or error, while the old and new URL objects
 * stay readable through the getters.
 */
package com.misavel.player.liveCut;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.utils.SWToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

@Instrumented
public class LiveCutUtil {

    /**
     * Listeners are read and changed only while holding mSyncObj, both in the callback dispatch
     * and in addListener and removeListener.
     */
    private static List<LiveCutListener> mListeners = new ArrayList<LiveCutListener>();
    private static Object mSyncObj = new Object();
    /**
     * Previous and latest urls objects from the server; after the first change both refer to the
     * same object, and each later change shifts the latest into the old slot.
     */
    private static JSONObject mImgOld = new JSONObject();
    private static JSONObject mImgNew = new JSONObject();
    /**
     * Replaced as a whole by mediasChange and read by the polling thread, never modified in place,
     * so volatile lets the thread see new ids.
     */
    private static volatile JSONArray mediaJsonArr = new JSONArray();

    private static boolean mInited = false;
    private static int FORCE_REFRESH_SECOND = 5;//秒
    private static int INTERVAL_SECOND = 30;//秒
    /**
     * Time of the last request in milliseconds; setting it to 0 makes the elapsed time exceed any
     * interval, so the loop requests on its next pass.
     */
    private static long mUtcMsLast;
    private static boolean mDone;
    private static volatile boolean mRunning;

    /**
     * Both pages start paused, so the thread idles until a resume method is called.
     */
    private static boolean mPausingLivePage = true;
    private static boolean mPausingHomePage = true;

    /**
     * Wakes once a second and requests only while at least one page is resumed and more than
     * INTERVAL_SECOND (30 s) has passed since mUtcMsLast.
     */
    private static Thread mThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (mRunning) {
                if (!mPausingLivePage || !mPausingHomePage) {
                    long ms = System.currentTimeMillis();
                    if (ms - mUtcMsLast > INTERVAL_SECOND * 1000) {
                        mUtcMsLast = System.currentTimeMillis();
                        // The network call runs on this thread; mRunning is checked again
                        // afterwards so a stop during the request suppresses the callbacks.
                        final JSONObject imgs = getImageList(mediaJsonArr);
                        if (!mRunning) {
                            return;
                        }

                        // Results are handled through the handler taken from SWToast, so listeners
                        // are called on that handler's thread rather than on the polling thread.
                        SWToast.getToast().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mSyncObj) {
                                    if (imgs == null) {
                                        // Backdates the timestamp by 33 s: at the next one-second
                                        // pass ms - mUtcMsLast is already above 30000, so the
                                        // request is repeated right away instead of after a full
                                        // interval.
                                        mUtcMsLast = System.currentTimeMillis() - INTERVAL_SECOND * 1000 - 3000;//几秒后再访问
                                        for (LiveCutListener listener : mListeners) {
                                            listener.urlsError(mImgOld, mImgNew);
                                        }
                                    } else if (mImgNew.toString().equals(imgs.toString())) {//无变化
                                        // mDone becomes true after the first response that is
                                        // processed as a change or no change; errors leave it as
                                        // it is.
                                        mDone = true;
                                        for (LiveCutListener listener : mListeners) {
                                            listener.urlsNoChange(mImgOld, mImgNew);
                                        }
                                    } else {//有变化
                                        mDone = true;
                                        // On the first change old is empty, so both slots take the
                                        // fetched object; e.g. fetch A gives old=A, new=A, a later
                                        // B gives old=A, new=B, then C gives old=B, new=C.
                                        if (mImgOld.length() == 0) {
                                            mImgOld = imgs;
                                        } else {
                                            mImgOld = mImgNew;
                                        }

                                        mImgNew = imgs;
                                        for (LiveCutListener listener : mListeners) {
                                            listener.urlsChange(mImgOld, mImgNew);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                // An interrupt from resumeLivePage or resumeHomePage cuts this sleep short, so a
                // resumed page is checked without waiting out the second.
                sleep(1000);
            }
        }
    });

    // 可以多次调用，如刚开始MediaBean信息不全，后面刷新又一次调用
    public static void mediasChange(List<MediaBean> mediaBeanList) {
        // A null list keeps the current ids but still starts the thread on the first call.
        if (mediaBeanList != null) {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < mediaBeanList.size(); i++) {
                // Only the ids are sent, in list order.
                arr.put(mediaBeanList.get(i).getId());
            }
            mediaJsonArr = arr;

            // If a page is active, new ids force a request on the next pass instead of waiting out
            // the 30 s interval.
            if (mInited) {
                if (!mPausingLivePage || !mPausingHomePage) {
                    mUtcMsLast = 0;
                }
            }
        }

        // The thread object is created once with the class, so it is started only here; after
        // stop() ends its loop, later calls do not start it again.
        if (!mInited) {
            mInited = true;
            mRunning = true;
            mThread.start();
        }
    }

    /**
     * Absorbs the InterruptedException caused by the resume methods, so the loop just continues.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null and an already registered listener are ignored.
     */
    public synchronized static void addListener(LiveCutListener listener) {
        synchronized (mSyncObj) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public synchronized static void removeListener(LiveCutListener listener) {
        synchronized (mSyncObj) {
            if (listener != null && mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    public static boolean isDone() {
        return mDone;
    }

    public static boolean isPausingLivePage() {
        return mPausingLivePage;
    }

    public static void pauseLivePage() {
        mPausingLivePage = true;
    }

    public static void resumeLivePage() {
        mPausingLivePage = false;
        // The interrupt only shortens the current one-second sleep; the thread keeps running.
        if (mInited && mThread.isAlive()) {
            mThread.interrupt();
        }
    }

    public static boolean isPausingHomePage() {
        return mPausingHomePage;
    }

    public static void pauseHomePage() {
        mPausingHomePage = true;
    }

    public static void resumeHomePage() {
        mPausingHomePage = false;
        if (mInited && mThread.isAlive()) {
            mThread.interrupt();
        }
    }

    public static void stop() {
        mRunning = false;
    }

    public static void refreshLivePage() {
        if (mInited) {
            long ms = System.currentTimeMillis();
            // Forces a request only when more than 5 s have passed since the last one; e.g. a
            // request 3 s ago leaves mUtcMsLast unchanged and the normal 30 s wait continues.
            if (ms - mUtcMsLast > FORCE_REFRESH_SECOND * 1000) {
                mUtcMsLast = 0;
            }

            resumeLivePage();
        }
    }

    public static JSONObject getLiveCutsOld() {
        return mImgOld;
    }

    public static JSONObject getLiveCutsNew() {
        return mImgNew;
    }

    /**
     * Returns the "urls" object of the JSON response, or null when cids is null, the status is not
     * 200, the body is empty, the key is missing or any step throws; the polling loop treats null
     * as an error.
     */
    public static JSONObject getImageList(JSONArray cids) {
        if (cids == null) return null;

        String reqUri = "";
        try {
            // The id array is sent as its JSON text, URL-encoded into the cids query parameter.
            reqUri = "http://" + SoapClient.getEpgs() + "/epgs/image/get?cids="
                    + URLEncoder.encode(cids.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.i("getImageList() reqUri =" + reqUri);
        HttpClient client = null;
        try {
            final HttpParams httpParameters = new BasicHttpParams();
            // The 10 s limits for connecting and for each read bound how long the polling thread
            // can block on one request.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000); // 连接超时
            HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000); // 读数据超时

            client = new DefaultHttpClient(httpParameters);
            HttpGet httpget = new HttpGet(reqUri);//创建GET请求
            HttpResponse response = HttpInstrumentation.execute(client, httpget);//提交GET请求
            Timber.i("getImageList() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream in = response.getEntity().getContent();

                BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
                StringBuffer strBuff = new StringBuffer();
                String tmp = "";
                // readLine drops line breaks, so the body is joined into one string before
                // parsing.
                while ((tmp = br.readLine()) != null) {
                    strBuff.append(tmp);
                }
                in.close();
                String strResult = strBuff.toString();//获得返回的结果
                if (strResult != null && !strResult.equals("")) {
                    JSONObject json = new JSONObject(strResult);
                    JSONObject urls = json.optJSONObject("urls");
                    if (urls != null) return urls;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A new client is built per call, so its connection manager is shut down on every
            // path, including after exceptions.
            if (client != null) {
                try {
                    client.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
