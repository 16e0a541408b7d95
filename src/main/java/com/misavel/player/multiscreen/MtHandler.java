/*
 * Drives playback on a remote screen over one raw socket that carries hand-built HTTP/1.1
 * requests. The public control calls queue request messages into a shared synchronized list. A
 * send thread writes the head of that list every 40 ms, adds a progress request each second while
 * progress is wanted, and adds a heartbeat after 30 s without a send. A connect thread reopens the
 * socket whenever it is null, and a receive thread splits the byte stream into responses by header
 * end and Content-Length, then matches each to its request by the SessionId header. init must run
 * first: it looks up the server address and starts the three threads once.
 */
package com.misavel.player.multiscreen;

import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.player.gesture.MultiScreenConstant;
import com.misavel.utils.SWToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Instrumented
public class MtHandler {

    /**
     * State codes sent as "status" in request bodies; processMsg overwrites mState with the status
     * the server reports in progress replies.
     */
    public static final int STATE_STARTPLAY = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_RESUME = 3;
    public static final int STATE_SEEK = 4;
    public static final int STATE_STOP = 5;
    /**
     * Single shared instance; destroy sets it to null, so the next getIntance call builds a fresh
     * one.
     */
    private static MtHandler mMtHandler;
    private static final String CMD_TOKEN = "/phone/heart";
    private static final String CMD_INFO_GET = "/phone/screenProgress";
    private static final String CMD_ACTION = "/phone/screen";
    /**
     * Sent as the SessionId header of each request type; the SessionId on a reply picks the branch
     * in processMsg.
     */
    private static final int SESSIONID_TOKEN = 1987;
    private static final int SESSIONID_GET = 1988;
    private static final int SESSIONID_STARTPLAY = 1989;
    private static final int SESSIONID_RESUME = 1990;
    private static final int SESSIONID_PAUSE = 1991;
    private static final int SESSIONID_SEEK = 1992;
    private static final int SESSIONID_STOP = 1993;
    private static final String HTTP_HEADER_GET = "GET ";
    private static final String HTTP_HEADER_POST = "POST ";
    /**
     * sendMsg joins these in a fixed order: method and path, this version line with fixed headers,
     * SessionId, Content-Length (POST with a body only), Host, then the body fragment, whose blank
     * line ends the header.
     */
    private static final String HTTP_HEADER_VERSION = " HTTP/1.1\r\n" +
            "Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*\r\n" +
            "User-Agent: Android\r\n" +
            "Content-Type: application/x-www-form-urlencoded";
    private static final String HTTP_HEADER_SESSIONID = "\r\nSessionId: ";
    private static final String HTTP_HEADER_LENGTH = "\r\nContent-Length: ";
    private static final String HTTP_HEADER_HOST = "\r\nHost: ";
    private static final String HTTP_HEADER_BODY = "\r\nConnection: Keep-Alive\r\n" +
            "Cache-Control: no-cache\r\n\r\n";
    /**
     * Read by all three threads; destroy sets it false to end their loops, and nothing here sets
     * it true again.
     */
    private boolean mRunning = true;
    /**
     * When true, the send thread requests progress each second and processMsg applies progress
     * replies; when false those replies are ignored.
     */
    private boolean mNeedInfo = false;
    private boolean mInited = false;
    /**
     * Opened by the connect thread while holding the mList lock, set back to null by closeSocket,
     * and read by the send and receive threads.
     */
    private Socket mSocket = null;
    /**
     * Filled by the server lookup thread started in init; until then they keep these initial
     * values.
     */
    private String mIp = "";
    private int mPort = 0;
    private String mPhoneId = "";
    private int mCurSecond = 0;
    private int mDurSecond = 0;
    private int mState = STATE_STARTPLAY;
    private MtListener mListener = null;

    /**
     * createMutiBody needs a non-empty SD id to build a body; stop clears both ids.
     */
    private String mHDcontentid = "";
    private String mSDcontentid = "";
    /**
     * Outgoing queue; index 0 is the next message to send, and getInfo inserts there so progress
     * requests go ahead of queued commands.
     */
    private List<MsgBean> mList = Collections.synchronizedList(new ArrayList<MsgBean>());

    /**
     * Time of the last successful write or heartbeat reply; the send thread queues a heartbeat
     * once this is over 30 s old.
     */
    private long mUtcMsLastCmd = System.currentTimeMillis();
    /**
     * Time the last progress request was queued, limiting those requests to one per second.
     */
    private long mUtcMsLastInfo = System.currentTimeMillis();

    private MtHandler() {

    }

    /**
     * Creates the instance on the first call and returns that same one until destroy clears it.
     */
    public static MtHandler getIntance() {
        if (null == mMtHandler) {
            mMtHandler = new MtHandler();
        }

        return mMtHandler;
    }

    /**
     * Returns null when no SD content id is set (for example after stop) or when JSON building
     * fails; a null body makes sendMsg send a POST without Content-Length or body. Example: status
     * 4, second 90 gives phoneid, both content ids, "status":4 and "time":90; a negative second
     * leaves "time" out.
     */
    private String createMutiBody(int status, int second) {
        if (TextUtils.isEmpty(mSDcontentid)) {
            return null;
        }

        String body = null;
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("phoneid", Parameter.getUser());
            json.put("HDcontentid", mHDcontentid);
            json.put("SDcontentid", mSDcontentid);
            json.put("status", status);
            if (second >= 0) {
                json.put("time", second);
            }

            body = json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }

    public int getState() {
        return mState;
    }

    public int getCur() {
        return mCurSecond;
    }

    public int getDur() {
        return mDurSecond;
    }

    public void setDur(int dur) {
        mDurSecond = dur;

    }

    public void setCur(int cur) {
        mCurSecond = cur;

    }

    /**
     * Returns false and shows a toast when sdContent is null or empty; otherwise stores the ids,
     * queues the start request carrying the start second, and returns true.
     */
    public boolean startPlay(String hdContent, String sdContent, int second) {
        if (TextUtils.isEmpty(sdContent)) {
            SWToast.getToast().toast(R.string.multi_error_not_support, true);
            return false;
        }
        // sdContent is already non-empty here; a null hdContent becomes "" so the body carries an
        // empty string.
        sdContent = sdContent == null ? "" : sdContent;
        hdContent = hdContent == null ? "" : hdContent;

        mHDcontentid = hdContent;
        mSDcontentid = sdContent;

        mState = STATE_STARTPLAY;
        synchronized (mList) {
            mList.add(new MsgBean(CMD_ACTION, HTTP_HEADER_POST, createMutiBody(mState, second), SESSIONID_STARTPLAY));
        }

        // Progress polling stops now and resumes 2 s later; progress replies that arrive in
        // between are dropped because processMsg checks mNeedInfo.
        SWToast.getToast().getHandler().removeCallbacks(mRunnableNeedInfo);
        mNeedInfo = false;
        SWToast.getToast().getHandler().postDelayed(mRunnableNeedInfo, 2000);

        return true;
    }

    /**
     * Sends no time; the body is null if no content has been started.
     */
    public void resume() {
        mState = STATE_RESUME;
        mList.add(new MsgBean(CMD_ACTION, HTTP_HEADER_POST, createMutiBody(mState, -1), SESSIONID_RESUME));
    }

    public void pause() {
        mState = STATE_PAUSE;
        mList.add(new MsgBean(CMD_ACTION, HTTP_HEADER_POST, createMutiBody(mState, -1), SESSIONID_PAUSE));
    }

    /**
     * The body is built before the ids are cleared so the stop request still names the content;
     * polling is cancelled without a repost, so it stays off until startPlay, seek or setNeedInfo
     * turns it on.
     */
    public void stop() {
        mState = STATE_STOP;
        mList.add(new MsgBean(CMD_ACTION, HTTP_HEADER_POST, createMutiBody(mState, -1), SESSIONID_STOP));

        SWToast.getToast().getHandler().removeCallbacks(mRunnableNeedInfo);
        mNeedInfo = false;

        mHDcontentid = "";
        mSDcontentid = "";
    }

    public void seek(int second) {
        // The local position changes at once, before the server replies; a later progress reply
        // overwrites it.
        mCurSecond = second;

        mState = STATE_SEEK;
        mList.add(new MsgBean(CMD_ACTION, HTTP_HEADER_POST, createMutiBody(mState, second), SESSIONID_SEEK));

        SWToast.getToast().getHandler().removeCallbacks(mRunnableNeedInfo);
        mNeedInfo = false;
        SWToast.getToast().getHandler().postDelayed(mRunnableNeedInfo, 2000);
    }

    /**
     * Posted with a 2 s delay by startPlay and seek to turn progress polling back on.
     */
    private Runnable mRunnableNeedInfo = new Runnable() {
        @Override
        public void run() {
            mNeedInfo = true;
        }
    };

    /**
     * Heartbeat: a GET with no body, queued at the tail.
     */
    private void token() {
        mList.add(new MsgBean(CMD_TOKEN, HTTP_HEADER_GET, null, SESSIONID_TOKEN));
    }

    public void setNeedInfo(boolean need) {
        mNeedInfo = need;
    }

    /**
     * Each call sets the mode flag and starts a new server lookup, but the connect, send and
     * receive threads start only on the first call because mInited is never cleared.
     */
    public void init(String ip, int port, String phoneid) {
        MultiScreenConstant.InMutiMode = true;
        new Thread(mRunnableGetServer).start();
        mPhoneId = phoneid;

        if (!mInited) {
            mInited = true;
            startIM();

            startSend();

            startReceive();
        }
    }

    /**
     * Runs GetServer, then copies the ip and port that MultiscreenUtil holds afterwards into this
     * instance.
     */
    private Runnable mRunnableGetServer = new Runnable() {
        @Override
        public void run() {
            MultiscreenUtil.GetServer(mPhoneId, Parameter.getMultiStbId());
            mIp = MultiscreenUtil.ip;
            mPort = MultiscreenUtil.port;
        }
    };

    public void setListener(MtListener listener) {
        mListener = listener;
    }

    /**
     * Stops all loops and clears the singleton; closing the socket makes a read blocked in the
     * receive thread fail so that thread can see mRunning is false.
     */
    public void destroy() {
        MultiScreenConstant.InMutiMode = false;
        mRunning = false;
        mMtHandler = null;
        Socket socket = mSocket;
        if (null != socket) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the mList lock so closing cannot interleave with a send or a connect; mSocket is
     * cleared only when it is the socket passed in, so closing a stale socket keeps a newer one.
     */
    private void closeSocket(Socket socket) {
        synchronized (mList) {
            if (null == socket) {
                return;
            }
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (socket == mSocket) {
                mSocket = null;
            }
        }
    }

    /**
     * Replaces any current socket with a new connection to mIp:mPort; on failure mSocket stays
     * null and false is returned, so the connect thread tries again.
     */
    private boolean createSocket() {
        try {
            if (null != mSocket) {
                mSocket.close();
                mSocket = null;
            }

            mSocket = new Socket(mIp, mPort);
            mSocket.setOOBInline(true);
            mSocket.setKeepAlive(true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connect thread: polls once a second and opens a socket whenever mSocket is null.
     */
    private void startIM() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRunning) {
                    if (null == mSocket) {
                        synchronized (mList) {
                            // A failed connect waits out the sleep below before the next try.
                            if (createSocket()) {
                                // After a successful connect mSocket is set, so the next pass goes
                                // straight to the sleep.
                                continue;
                            }
                        }
                    }

                    sleep(1000);
                }
            }
        }
        ).start();
    }

    /**
     * Progress request for the current SD content, put at the head of the queue so it is sent
     * next.
     */
    private void getInfo() {
        mList.add(0, new MsgBean(CMD_INFO_GET + "?phoneid=" + mPhoneId + "&contentid=" + mSDcontentid, HTTP_HEADER_GET,
                null, SESSIONID_GET));
    }

    /**
     * Sends at most one message, the head of the queue, while holding the lock. With no socket the
     * message stays queued for a later call. A POST body's byte count goes into Content-Length, so
     * a 60-byte body gives "Content-Length: 60" and follows the blank line. After success or
     * failure the message is removed, so a failed write is not retried; a failure also closes the
     * socket so the connect thread reconnects.
     */
    private void sendMsg() {
        synchronized (mList) {
            if (mList.size() > 0) {
                if (null == mSocket) {
                    Timber.w("sendMsg, socket == null");
                    return;
                }

                MsgBean bean = mList.get(0);
                String msg = null;
                if (HTTP_HEADER_GET.equals(bean.method)) {
                    msg = HTTP_HEADER_GET + bean.path + HTTP_HEADER_VERSION +
                            (bean.sessionid > 0 ? HTTP_HEADER_SESSIONID + bean.sessionid : "") +
                            HTTP_HEADER_HOST + mIp + ":" + mPort + HTTP_HEADER_BODY;
                } else if (HTTP_HEADER_POST.equals(bean.method)) {
                    msg = HTTP_HEADER_POST + bean.path + HTTP_HEADER_VERSION +
                            (bean.sessionid > 0 ? HTTP_HEADER_SESSIONID + bean.sessionid : "") +
                            (TextUtils.isEmpty(bean.content) ? "" :
                                    HTTP_HEADER_LENGTH + bean.content.getBytes().length) +
                            HTTP_HEADER_HOST + mIp + ":" + mPort + HTTP_HEADER_BODY +
                            (TextUtils.isEmpty(bean.content) ? "" : bean.content);
                } else {
                    // A message with an unknown method is dropped so it cannot block the queue.
                    Timber.i("sendMsg unknown path " + bean.path);
                    mList.remove(0);
                    return;
                }

                Timber.i("sendMsg start " + msg);
                try {
                    OutputStream out = mSocket.getOutputStream();
                    out.write(msg.getBytes());

                    out.flush();

                    mList.remove(0);
                    mUtcMsLastCmd = System.currentTimeMillis();
                    Timber.i("sendMsg success " + msg);
                } catch (Exception e) {
                    mList.remove(0);
                    closeSocket(mSocket);
                    Timber.i("sendMsg exception. " + msg);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Send thread: each 40 ms pass may queue a progress request, sends one message, and may queue
     * a heartbeat.
     */
    private void startSend() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRunning) {
                    boolean needInfo = mNeedInfo;
                    // While progress is wanted, a progress request is queued once a second.
                    if (needInfo && System.currentTimeMillis() - mUtcMsLastInfo > 1000) {
                        getInfo();
                        mUtcMsLastInfo = System.currentTimeMillis();
                    }

                    sendMsg();


                    // After 30 s with no successful send or heartbeat reply, a heartbeat is
                    // queued.
                    if (System.currentTimeMillis() - mUtcMsLastCmd > 30000) {
                        token();
                        mUtcMsLastCmd = System.currentTimeMillis();
                    }

                    sleep(40);
                }
            }
        }).

                start();
    }

    /**
     * Receive thread: collects bytes into one buffer, parses each complete response and passes it
     * to processMsg.
     */
    private void startReceive() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] CR_LF_CR_LF = new String("\r\n\r\n").getBytes();
                // Holds a partial response plus any bytes of the next one; a response must fit in
                // this 100 KiB.
                byte[] buffer = new byte[100 * 1024];
                while (mRunning) {
                    // Local copy so closeSocket closes the socket that was read even if mSocket
                    // changes.
                    Socket socket = mSocket;
                    try {
                        InputStream in = null;
                        try {
                            in = socket.getInputStream();
                        } catch (Exception e) {
                            // A null socket throws here and is caught, so the thread waits 100 ms
                            // for the connect thread.
                            sleep(100);
                            continue;
                        }

                        // Polls with 10 ms sleeps instead of blocking when no bytes are waiting.
                        if (in.available() == 0) {
                            sleep(10);
                            continue;
                        }

                        // Each response: header up to CRLFCRLF, then Content-Length bytes of body
                        int act = in.read(buffer, 0, 1024);
                        // count is bytes held, start is the body offset (0 while the header is
                        // still unparsed), length is the body size.
                        int count = 0;
                        boolean recvEnd = false;
                        int start = 0;
                        int length = 0;
                        int statusCode = 0;
                        int sessionid = 0;
                        while (-1 != act && mRunning) {
                            count += act;

                            boolean retry = true;
                            while (retry) {
                                retry = false;

                                // Example: "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\n" has its
                                // CRLFCRLF at index 34, so start is 38, statusCode 200 and length
                                // 5.
                                if (start == 0) {
                                    for (int i = 0; i < count; i++) {
                                        if (buffer[i] == CR_LF_CR_LF[0] && i + 3 < count &&
                                                buffer[i + 1] == CR_LF_CR_LF[1] &&
                                                buffer[i + 2] == CR_LF_CR_LF[2] &&
                                                buffer[i + 3] == CR_LF_CR_LF[3]) {
                                            start = i + 3 + 1;

                                            // Header text without its final CRLF, split into lines
                                            // below.
                                            String str = new String(buffer, 0, start - 2);
                                            Timber.i(str);

                                            String[] strArray = str.split("\r\n");

                                            if (strArray != null && strArray.length > 0) {

                                                for (int j = 0; j < strArray.length; j++) {
                                                    if (strArray[j].startsWith("HTTP")) {
                                                        // The status code is the second space-separated
                                                        // token of the status line.
                                                        statusCode = Integer.parseInt(strArray[j].split(" ")[1]);
                                                        break;
                                                    }
                                                }

                                                boolean found = false;
                                                for (int j = 0; j < strArray.length; j++) {
                                                    if (strArray[j].contains("Content-Length")) {
                                                        length = Integer.parseInt(strArray[j].split(": ")[1]);
                                                        found = true;
                                                        break;
                                                    }
                                                }

                                                // A reply without a SessionId keeps 0, which matches
                                                // no case in processMsg.
                                                sessionid = 0;
                                                for (int j = 0; j < strArray.length; j++) {
                                                    if (strArray[j].contains("SessionId")) {
                                                        sessionid = Integer.parseInt(strArray[j].split(": ")[1]);
                                                        break;
                                                    }
                                                }

                                                // Without Content-Length, length stays 0 and retry
                                                // stays false, so the response completes with an
                                                // empty body on the pass after the next read.
                                                if (found) {
                                                    // A size that cannot fit ends this response; as it
                                                    // is not an IOException the socket stays open and
                                                    // the bytes held are dropped.
                                                    if (length < 0 || length > buffer.length - start) {
                                                        throw new IllegalStateException("Content-Length out of range: " + length);
                                                    }
                                                    // Checks at once whether the body is already in the
                                                    // bytes read.
                                                    retry = true;
                                                }
                                            }

                                            break;
                                        }
                                    }
                                } else {
                                    // Body complete once count reaches start plus length, e.g. 43
                                    // bytes for start 38 and length 5.
                                    if (count >= start + length) {
                                        recvEnd = true;
                                    }
                                }

                                // After dispatch the leftover bytes move to the front and are
                                // parsed as the next response; with count 50, start 38 and length
                                // 5, bytes 43 to 49 become 0 to 6 and count becomes 7.
                                if (recvEnd) {
                                    String msg = "";
                                    if (length > 0) {
                                        msg = new String(buffer, start, length);
                                    }
                                    Timber.i("statusCode = " + statusCode + ", sessionId = " + sessionid + ", msg = " + msg);
                                    processMsg(msg, sessionid, statusCode);
                                    recvEnd = false;
                                    count -= start + length;
                                    if (count > 0)
                                        System.arraycopy(buffer, start + length, buffer, 0, count);
                                    retry = true;
                                    start = 0;
                                    length = 0;
                                    statusCode = 0;
                                }
                            }

                            // The buffer is full and still holds no complete response.
                            if (count >= buffer.length) {
                                throw new IllegalStateException("Response exceeds receive buffer");
                            }
                            // Reads at most 1024 bytes into the free space, blocking until data,
                            // end of stream or an error.
                            act = in.read(buffer, count, Math.min(1024, buffer.length - count));
                        }
                        // The server closed the connection, so the connect loop opens a new one.
                        if (-1 == act) {
                            closeSocket(socket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only I/O errors close the socket; parse errors just restart the read
                        // loop.
                        if (e instanceof IOException) {
                            closeSocket(socket);
                        }
                    }
                }
            }
        }
        ).

                start();
    }

    /**
     * Parses the body on the calling thread, then runs the reply handling on the SWToast handler;
     * jso is null when the body is empty or not JSON.
     */
    private void processMsg(final String msg, final int sessionid, final int statusCode) {
        final JSONObject jso;
        JSONObject tempJso = null;
        if (!TextUtils.isEmpty(msg)) {
            try {
                tempJso = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        jso = tempJso;
        SWToast.getToast().getHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (sessionid) {
                    case SESSIONID_TOKEN: {
                        // The reply restarts the wait before the next heartbeat.
                        mUtcMsLastCmd = System.currentTimeMillis();
                        break;
                    }
                    // Applied only while polling is on and the reply names the current SD content;
                    // the listener gets the old mState and the new state before mState is updated.
                    // A missing or unparsable body reports the status code as an error.
                    case SESSIONID_GET:
                        if (mNeedInfo) {
                            if (null != jso) {
                                if (jso.optString("contentid").equals(mSDcontentid)) {
                                    mDurSecond = jso.optInt("totalTime");
                                    mCurSecond = jso.optInt("time");

                                    int state = jso.optInt("status");
                                    if (null != mListener) {
                                        mListener.stateChange(mSDcontentid, mState, state);
                                        mListener.timeCHanged(mDurSecond, mCurSecond);
                                    }
                                    mState = state;
                                }
                            } else {
                                if (null != mListener) {
                                    mListener.infoGetError(statusCode);
                                }
                            }
                        }
                        break;
                    // The reply to a start request is ignored.
                    case SESSIONID_STARTPLAY:
                        break;
                    case SESSIONID_RESUME:
                        if (null != mListener) {
                            mListener.playResponse(statusCode);
                        }
                        break;
                    case SESSIONID_PAUSE:
                        if (null != mListener) {
                            mListener.pauseResponse(statusCode);
                        }
                        break;
                    case SESSIONID_SEEK:
                        if (null != mListener) {
                            mListener.seekResponse(statusCode);
                        }
                        break;
                    case SESSIONID_STOP:
                        if (null != mListener) {
                            mListener.stopResponse(statusCode);
                        }
                        break;
                }
            }
        });
    }

    /**
     * One queued request: method is "GET " or "POST " including the trailing space so it joins the
     * path directly, and a sessionid above 0 adds the SessionId header.
     */
    private class MsgBean {
        public int sessionid = 0;
        public String path = null;
        public String method = null;
        public String content = null;

        public MsgBean(String path, String method, String content, int sessionid) {
            this.path = path;
            this.method = method;
            this.content = content;
            this.sessionid = sessionid;
        }
    }
}
