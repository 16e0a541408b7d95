/*
 * Keeps a device logged in to a pipe-separated list of OIS servers and stores the tokens and
 * service addresses each successful login returns. init builds the single instance, splits the
 * server list and starts a monitor thread. That thread starts a LoginRunnable, which logs in again
 * on a schedule set by mSleepTime and the last success time, and it replaces both the runner and
 * the HTTP helper when no login attempt has begun for 20 minutes. Every request goes through
 * doPost, which takes one lock, reconnects the shared helper and turns login response headers into
 * a SoapResponse. login copies the results into the instance and the Parameter store, notifies the
 * listener, and moves to another OIS server after failures. Command XML found in a successful
 * automatic login body goes to parseNmpCommand, which passes each matching command to the
 * listener.
 */
package com.jalnotor.sdk.soap;

import android.text.TextUtils;

import com.jalnotor.sdk.column.ColumnManager;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient.SoapResponse;
import com.jalnotor.sdk.subjectImpl.MessageSubjectImpl;
import com.jalnotor.sdk.util.HttpHelper;
import com.jalnotor.sdk.util.StringUtil;
import com.misavel.activity.personal.VipManager;
import com.misavel.utils.NetWorkUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import timber.log.Timber;

public class SoapClientJustLogin {
    /**
     * The single instance, created lazily by init and read by the static methods. Several of them
     * use it without a null check, so init has to run first.
     */
    private static SoapClientJustLogin mInstance = null;

    private static final long SLEEP_LOGIN_SUCCESS = 10 * 1000;
    /**
     * Wait after a failed automatic login, counted from the moment of the failure.
     */
    private static final long SLEEP_LOGIN_FAIL = 3 * 1000;

    public static final boolean enTest = false;
    /**
     * Public flag read after each login attempt: when it is true and an EPGS token is held,
     * NetWorkUtil.getIpAddress is called. It starts true and nothing here resets it.
     */
    public static boolean isNetWorkStateChanged = true;

    /**
     * Shared HTTP client. doPost disconnects and reconnects it around each request, and the
     * monitor thread replaces it after a long gap between login attempts.
     */
    private HttpHelper mHelper;

    private static final String testOis = "203.0.113.11:5001";
    private static final String testEgps = "203.0.113.11:38080";

    /**
     * Start time of the most recent login attempt, whether or not it succeeded. It stays zero
     * until the first attempt, which keeps the monitor thread from recycling anything before then.
     */
    private long mLoginTime;
    /**
     * Local clock time of the last successful login. Both loop timers measure from it, and because
     * it starts at zero the first check in LoginRunnable passes at once.
     */
    private long mLoginSuccesTimeUtcMs;

    /**
     * Pipe-joined server list as received. oisList holds the same string split on '|', and
     * curOisIdx selects the entry that getOcs returns.
     */
    private String oisStr;
    private String[] oisList;
    private int curOisIdx = 0;    //当前OIS可用服务器列表中的某个可用的IP索引（如果切换OIS服务器的话，可以切换到下一个索引，以做平衡处理）
    /**
     * Server time from the last login's UTC header, converted from seconds to milliseconds.
     */
    private long oisUtc;

    /**
     * Pipe-joined EPGS list. getEpgs splits it into epgsList on each call and indexes that list
     * with curEpgsIdx modulo the list length.
     */
    private String epgsStr = DefaultParam.local("server-b.example:28080");
    /**
     * Current EPG template id. A successful login whose Epg_Id differs replaces it and triggers a
     * refresh.
     */
    private String epgTemplateStr = "";
    private String[] epgsList;
    private int curEpgsIdx = 0;   //当前EPGS可用服务器列表中的某个可用的IP索引（如果切换EPGS服务器的话，可以切换到下一个索引，以做平衡处理）

    /**
     * Counter and timestamp for addEpgsError, which forces a login after repeated EPGS errors at
     * most once per ten seconds.
     */
    private int mEpgsErrorCount = 0;
    private long epgErrorTime;

    private String oisToken = "TOKEN_PLACEHOLDER";    //OIS鉴权令牌，每次OIS登陆的时候返回
    /**
     * Replaced on each successful login with the EPGS-Token header value, or null if the header is
     * absent. A non-empty value enables the IP lookup after each attempt.
     */
    private String epgsToken = "TOKEN_PLACEHOLDER";

    /**
     * Service addresses start from DefaultParam.local defaults. One changes only when a successful
     * login returns a non-empty, different header value, which is also persisted through
     * Parameter.
     */
    private String epgxStr = DefaultParam.local("server-b.example:8080");
    private String smpapiStr = DefaultParam.local("server-a.example:8080");
    private String epgxStr_https = DefaultParam.local("server-b.example:8443");
    private String smpapiStr_https = DefaultParam.local("server-a.example:8443");
    private String mpsStr = "";
    private String mpsStr_https = "";
    private String upsStr = DefaultParam.local("server-b.example:8080");
    private String upsStr_https = "";

    /**
     * Only init sets this, and only to true; both background loops run while it holds.
     */
    private boolean runFlag = false;
    /**
     * Counts login attempts that got no response at all. The third one moves to the next OIS
     * server and resets the count; a success does not reset it.
     */
    private int loginFailedCount = 0;
    /**
     * Gates automatic work: LoginRunnable logs in, and the monitor recycles the helper, only while
     * this is true.
     */
    private boolean autoProcess = false;

    /**
     * Receives login results and parsed commands. It may be null; notifications are then skipped
     * and parseNmpCommand returns false.
     */
    private SoapListener listener = null;

    public static final boolean DEBUG_SWITCH = false;

    /**
     * Lock for doPost, so requests from the login loop, addEpgsError and other callers never use
     * the shared helper at the same time.
     */
    private Object mSyncObj = new Object();


    /**
     * Creates the singleton if needed and, unless it is already running, stores the settings,
     * connects the helper and starts the monitor thread. A call after a successful one returns
     * true and ignores its arguments. With a null or empty oisStr it returns false and starts
     * nothing, but epgsStr and epgTemplateStr have already been overwritten. Example:
     * 'h1:5001|h2:5001' gives a two-entry oisList with index 0 current.
     */
    public static boolean init(String oisStr, String epgsStr, String epgTemplateStr, boolean autoProcess, SoapListener listener) {
        if (null == mInstance) {
            mInstance = new SoapClientJustLogin();
        }

        if (mInstance.runFlag) {
            return true;
        } else {
            mInstance.autoProcess = autoProcess;
            mInstance.listener = listener;

            // The helper is built only when absent. If connect fails, init returns false before
            // runFlag is set, so init can be called again.
            if (null == mInstance.mHelper) {
                mInstance.mHelper = new HttpHelper(true);
                if (!mInstance.mHelper.connect()) {
                    return false;
                }
            }

            mInstance.oisStr = oisStr;
            mInstance.epgsStr = epgsStr;
            mInstance.epgTemplateStr = epgTemplateStr;
            if (null != mInstance.oisStr && !mInstance.oisStr.equals("")) {
                // split takes a regex, so the pipe is escaped to split on a literal '|'.
                mInstance.oisList = mInstance.oisStr.split("\\|");
                mInstance.curOisIdx = 0;
                mInstance.runFlag = true;
                // runFlag must be true before the thread starts, because the monitor loop exits as
                // soon as it reads false.
                mInstance.monitorThread.start();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A null instance throws inside the try, and the catch turns that into false instead of
     * passing it on.
     */
    public static boolean isInit() {
        try {
            return mInstance.runFlag;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes effect at the loops' next check, within one to thirty seconds. The instance must
     * already exist.
     */
    public static void setAutoProcess(boolean flag) {
        mInstance.autoProcess = flag;
    }

    /**
     * Milliseconds after the last success before LoginRunnable tries again. It starts at the
     * three-second failure wait. login and logout lower it to force an immediate retry, and the
     * loop sets it after each attempt.
     */
    private long mSleepTime = SLEEP_LOGIN_FAIL;

    /**
     * Posts the login entity to the current OIS server and applies the outcome. It is static
     * synchronized, so it shares the class lock with addEpgsError and only one login runs at a
     * time. A null response counts toward a server switch, a non-200 status is reported to the
     * listener, and a 200 stores tokens and endpoints and notifies the listener. Returns the
     * response, or null when the client is not initialized or the request failed.
     */
    private static synchronized SoapResponse login(String user, String pwd, String terminalId, String terminalType, String mac, String netMode, String softVer, String hardVer, String epg, boolean isRetry) {
        if (!isInit()) {
            Timber.i("SoapClient not init, return!");
            return null;
        }

        // Stamped before the request, so the monitor thread sees an attempt even if doPost blocks
        // or fails.
        mInstance.mLoginTime = System.currentTimeMillis();

        Timber.i("SoapClient login...ocs: " + getOcs() + " user " + user);
        String loginUrl = "https://" + getOcs() + "/ois/user/login";
        // The current OIS token goes into the request, so a retry reuses the token from the
        // previous success.
        String loginContent = SoapBase.getLoginEntity(user, pwd, terminalId, terminalType, mac, netMode, softVer, hardVer, epg, getOcsToken());
        SoapResponse res = doPost(loginUrl, loginContent);

        if (null == res) {
            Timber.i("Soapclient login failed ! connect to OIS failed! mInstance.loginFailedCount = " + mInstance.loginFailedCount);
            mInstance.loginFailedCount++;
            // Example: with list 'a|b' and current server a, the third attempt without a response
            // moves to b and resets the count. With only one server, switchOCS changes nothing.
            if (mInstance.loginFailedCount >= 3) {
                switchOCS();

                Timber.i("start change ocs " + getOcs());

                mInstance.loginFailedCount = 0;
            }
        }
        else {
            if (res.statusCode != 200) {
                Timber.i("" + user + " Soapclient login failed ! statusCode = " + res.statusCode);
                if (mInstance.listener != null) {
                    mInstance.listener.onLoginFailed(res.statusCode);
                }

                // 410 Gone switches the server at once, without waiting for three failures.
                if (res.statusCode == HttpStatus.SC_GONE) {
                    switchOCS();
                    Timber.i("start change ocs 401 overload" + getOcs());
                }
            }
            else {
                Timber.i("Soapclient login success !");
                // Token values are masked in the log; only whether they are null is shown.
                Timber.i("mInstance.oisToken = " + (res.oisToken == null ? "null" : "***"));
                Timber.i("mInstance.epgsToken = " + (res.epgsToken == null ? "null" : "***"));
                Timber.i("ois = " + res.ois);
                Timber.i("epgs = " + res.epgs);
                Timber.i("logs = " + res.logs);
                Timber.i("Epgid = " + res.epgId);
                Timber.i("isLocal = " + res.isLocal);
                Timber.i("epgx = " + res.epgx);
                Timber.i("smpapi = " + res.smpapi);
                Timber.i("epgx_https = " + res.epgx_https);
                Timber.i("smpapi_https = " + res.smpapi_https);
                Timber.i("mps = " + res.mps);
                Timber.i("mps_https = " + res.mps_https);
                Timber.i("ups = " + res.ups);
                Timber.i("ups_https = " + res.ups_https);
                Timber.i("userId = " + res.userId);

                // A non-empty userId is stored as both the user and the nick name.
                if (!TextUtils.isEmpty(res.userId)) {
                    Parameter.setUser(true, res.userId);
                    Parameter.setNickName(true, res.userId);
                }
                if (!TextUtils.isEmpty(res.logs)) {
                    Parameter.setLogs(true, res.logs);
                }


                Timber.i("utc = " + res.utc);
                // The success time comes from the local clock, not from the server UTC, and all
                // loop timing compares against it.
                mInstance.mLoginSuccesTimeUtcMs = System.currentTimeMillis();
                mInstance.oisToken = res.oisToken;
                mInstance.epgsToken = res.epgsToken;
                // The UTC header carries seconds. Example: 1234 becomes 1,234,000 ms.
                mInstance.oisUtc = res.utc * 1000L;

                // A changed Epg_Id is saved, broadcast through MessageSubjectImpl and triggers a
                // column refresh. An equal id does nothing.
                if (null != res.epgId && !"".equals(res.epgId)) {
                    if (!res.epgId.equals(mInstance.epgTemplateStr)) {
                        Timber.i("=======================  epg  template change !!! ===================");
                        mInstance.epgTemplateStr = res.epgId;

                        Parameter.setEpg(true, res.epgId);
                        MessageSubjectImpl.getMessageSubjectImplInstance().notice(res.epgId);
                        ColumnManager.refreshByChangeEPG();
                    }
                }
                // is_local is saved whenever it is non-empty, even when unchanged.
                if (null != res.isLocal && !"".equals(res.isLocal)) {
                    Parameter.setIsLocal(true, res.isLocal);
                    Timber.i("save is_local is: " + res.isLocal);
                }

                // Values of eight characters or fewer are ignored, so a short header value never
                // replaces the stored list.
                if (null != res.epgs && !res.epgs.equals("") && res.epgs.length() > 8) {
                    if (!res.epgs.equals(mInstance.epgsStr)) {
                        Timber.i("=======================  epgs change !!! ===================");

                        mInstance.epgsStr = res.epgs;
                        // Persisted under 'epgs', which getEpgs reads when the field is null.
                        Parameter.set("epgs", mInstance.epgsStr);
                        Parameter.save();

                        //如果EPGS服务器地址改变了，则立即主动刷新一下节目表和节目条目等信息.
                        ColumnManager.refreshByChangeEPG();

                        if (null != mInstance.listener) {
                            mInstance.listener.onEpgsChange();
                        }
                    }
                }

                // An OIS list longer than five characters that differs from the current one
                // replaces oisList and restarts at index 0.
                if (null != res.ois && !res.ois.equals("") && res.ois.length() > 5) {
                    if(!res.ois.equals(mInstance.oisStr)) {
                        Timber.i("=======================  ois change !!! ===================" +
                                "res.ois = " + res.ois);
                        String[] tList = res.ois.split("\\|");
                        if (null != tList && (tList.length > 0)) {
                            mInstance.oisList = tList;
                            mInstance.curOisIdx = 0;
                            mInstance.oisStr = res.ois;
                            Parameter.set("ois", mInstance.oisStr);
                            Parameter.save();
                            // Only the public, non-retry login saves the password. Automatic
                            // retries pass true and already take the password from Parameter.
                            if (!isRetry) {
                                Parameter.setPassword(true, pwd);
                            }


                            // The success time was set a moment ago, so this comes to about -100
                            // ms. On its next one-second poll LoginRunnable sees the elapsed time
                            // exceed it and logs in again against the new list. Because mSleepTime
                            // changed during the call, the loop keeps this value instead of
                            // applying the heartbeat wait.
                            mInstance.mSleepTime = (System.currentTimeMillis() - mInstance.mLoginSuccesTimeUtcMs) - 100;
                        }
                    }
                }

                if (!TextUtils.isEmpty(res.group_Id)) {
                    Timber.i("res.group_Id : " + res.group_Id);
                }
                Timber.i("res.create_Utc : " + res.create_Utc);
                Timber.i("res.group_Utc : " + res.group_Utc);

                // Each endpoint below follows one rule. A non-empty value that differs from the
                // stored one replaces it and is saved immediately; otherwise the old value stays.
                if (null != res.epgx && !res.epgx.equals("")) {
                    if (!res.epgx.equals(mInstance.epgxStr)) {
                        mInstance.epgxStr = res.epgx;
                        Parameter.set("epgx", mInstance.epgxStr);
                        Parameter.save();
                    }
                }
                if (null != res.smpapi && !res.smpapi.equals("")) {
                    if (!res.smpapi.equals(mInstance.smpapiStr)) {
                        mInstance.smpapiStr = res.smpapi;
                        Parameter.set("smpapi", mInstance.smpapiStr);
                        Parameter.save();
                    }
                }
                if (null != res.epgx_https && !res.epgx_https.equals("")) {
                    if (!res.epgx_https.equals(mInstance.epgxStr_https)) {
                        mInstance.epgxStr_https = res.epgx_https;
                        Parameter.set("epgx_https", mInstance.epgxStr_https);
                        Parameter.save();
                    }
                }
                if (null != res.smpapi_https && !res.smpapi_https.equals("")) {
                    if (!res.smpapi_https.equals(mInstance.smpapiStr_https)) {
                        mInstance.smpapiStr_https = res.smpapi_https;
                        Parameter.set("smpapi_https", mInstance.smpapiStr_https);
                        Parameter.save();
                    }
                }
                if (null != res.mps && !res.mps.equals("")) {
                    if (!res.mps.equals(mInstance.mpsStr)) {
                        mInstance.mpsStr = res.mps;
                        Parameter.set("mps", mInstance.mpsStr);
                        Parameter.save();
                    }
                }
                if (null != res.mps_https && !res.mps_https.equals("")) {
                    if (!res.mps_https.equals(mInstance.mpsStr_https)) {
                        mInstance.mpsStr_https = res.mps_https;
                        Parameter.set("mps_https", mInstance.mpsStr_https);
                        Parameter.save();
                    }
                }
                if (null != res.ups && !res.ups.equals("")) {
                    if (!res.ups.equals(mInstance.upsStr)) {
                        mInstance.upsStr = res.ups;
                        Parameter.set("ups", mInstance.upsStr);
                        Parameter.save();
                    }
                }
                if (null != res.ups_https && !res.ups_https.equals("")) {
                    if (!res.ups_https.equals(mInstance.upsStr_https)) {
                        mInstance.upsStr_https = res.ups_https;
                        Parameter.set("ups_https", mInstance.upsStr_https);
                        Parameter.save();
                    }
                }

                // Notified after all values are stored, so a listener that reads the getters sees
                // the new endpoints.
                if (null != mInstance.listener) {
                    mInstance.listener.onLoginSuccess();
                }

                // Called on each successful login.
                HeartBeatManager.init();
            }
        }

        // Runs after every attempt, failed or not, using whatever EPGS token is currently held.
        if (!TextUtils.isEmpty(mInstance.epgsToken) && isNetWorkStateChanged) {
            NetWorkUtil.getIpAddress();
        }

        // Also runs after every attempt: a non-VIP user with quality 4 is set back to 3.
        if (!VipManager.isVip() && Parameter.getQuality() == 4) {
            Parameter.setQuality(true, 3);
        }
        Timber.i("Soapclient login end !");

        return res;
    }

    /**
     * Public entry with isRetry false, so a changed OIS list also persists the given password.
     */
    public static SoapResponse login(String user, String pwd, String terminalId, String terminalType, String mac, String netMode, String softVer, String hardVer, String epg) {
        return login(user, pwd, terminalId, terminalType, mac, netMode, softVer, hardVer, epg, false);
    }

    /**
     * Replaces the OIS list from outside and persists it joined with '|', the same form that init
     * splits. Example: {'a:1','b:2'} stores 'a:1|b:2' and selects index 0. A null or empty array
     * changes nothing. The instance must exist.
     */
    public static void setOcsList(String[] oisList) {
        Timber.i( "setOisList, " + oisList);

        if (oisList != null && oisList.length > 0) {
            mInstance.oisStr = oisList[0];
            for (int i = 1; i < oisList.length; ++i) {
                mInstance.oisStr += "|" + oisList[i];
            }
            mInstance.oisList = oisList;
            mInstance.curOisIdx = 0;
            Parameter.set("ois", mInstance.oisStr);
            Parameter.save();
        }
    }

    /**
     * Zero until the first successful login.
     */
    public static long getLoginSuccessTimeUtcMs() {
        return mInstance.mLoginSuccesTimeUtcMs;
    }

    /**
     * Posts a logout for the user to the current OIS server. 200, 401, 402 and 403 all count as
     * done and make the login loop fire on its next poll. Returns the status code, or -1 when the
     * client is not initialized or no response came back.
     */
    public static int logout(String user, String pwd) {
        if (!isInit()) {
            Timber.i("SoapClient not init, return!");

            return -1;
        }

        String url = "https://" + getOcs() + "/ois/user/logout";
        String content = SoapBase.getLogoutEntity(user, pwd);
        Timber.i("logout user=" + user);

        SoapResponse response = doPost(url, content);

        if (null == response) {
            Timber.i(""+user+"logout failed! statusCode = "+(response == null ? "null" : response.statusCode)+"");
        }
        else if (response.statusCode != 200 && response.statusCode != 401 && response.statusCode != 402 && response.statusCode != 403) {
            Timber.i(""+user+"logout failed! statusCode = "+(response == null ? "null" : response.statusCode)+"");
        }
        else {
            Timber.i("" + user +" "+ response.statusCode + " logout success!");

            // Same step as after an OIS change: a slightly negative wait makes LoginRunnable log
            // in again within about a second when autoProcess is on.
            mInstance.mSleepTime = (System.currentTimeMillis() - mInstance.mLoginSuccesTimeUtcMs) - 100;
        }

        return null != response ? response.statusCode : -1;
    }

    /**
     * Has no effect before init creates the instance. init also overwrites the listener whenever
     * it is not yet running.
     */
    public static void setSoapListener(SoapListener listener) {
        if (null != mInstance) {
            mInstance.listener = listener;
        }
    }

    /**
     * Returns the selected OIS address. An index past the end falls back to the last entry, and a
     * missing instance or list gives an empty string. Example: list 'a|b' with index 1 gives 'b'.
     */
    public static String getOcs() {
        if (null != mInstance && null != mInstance.oisList) {
            if (mInstance.oisList.length > mInstance.curOisIdx) {
                return mInstance.oisList[mInstance.curOisIdx];
            } else if (mInstance.oisList.length > 0) {
                return mInstance.oisList[mInstance.oisList.length-1];
            }
        }

        return "";
    }

    /**
     * Chooses the EPGS address from the stored string, or from the persisted 'epgs' parameter when
     * the field is null. A string longer than five characters is split into epgsList, and the
     * entry at curEpgsIdx modulo its length is returned. Example: 'x:1|y:2' with index 3 gives
     * 'y:2'. Otherwise a non-empty short string is returned as is, and with nothing at all
     * DefaultParam.epgs is used.
     */
    public static String getEpgs() {
        if (null != mInstance) {
            String epgs = mInstance.epgsStr == null ? Parameter.get("epgs") : mInstance.epgsStr;

            if (null != epgs && !TextUtils.isEmpty(epgs) && epgs.length() > 5) {
                String[] tList = epgs.split("\\|");
                if (null != tList && tList.length > 0) {
                    mInstance.epgsList = tList;
                }
            }

            // epgsList keeps its last value, so a list split earlier still wins over a later short
            // string.
            if (null != mInstance.epgsList && mInstance.epgsList.length > 0) {
                return mInstance.epgsList[mInstance.curEpgsIdx%mInstance.epgsList.length];
            } else if (!TextUtils.isEmpty(epgs)) {
                return epgs;
            } else {
                Timber.w("getEpgs use default epgs "+DefaultParam.epgs);

                return DefaultParam.epgs;
            }
        } else {
            Timber.w("getEpgs use default epgs "+DefaultParam.epgs);

            return DefaultParam.epgs;
        }
    }

    /**
     * Moves to the next OIS entry and wraps to 0 after the last. Example with three entries: index
     * 2 goes to 0. Returns false and keeps the index when there is only one entry. It reads
     * oisList directly, so init or setOcsList must have filled it.
     */
    public static boolean switchOCS() {
        if (mInstance.oisList.length > 1) {
            if (mInstance.curOisIdx + 1 >= mInstance.oisList.length) {
                mInstance.curOisIdx = 0;
            } else {
                ++mInstance.curOisIdx;
            }

            return true;
        }

        return false;
    }

    /**
     * Advances curEpgsIdx modulo the list built by getEpgs, and does nothing before such a list
     * exists. Example: with two entries, index 1 goes to 0.
     */
    public static void switchEPGS() {
        if (null != mInstance.epgsList && mInstance.epgsList.length > 0) {
            mInstance.curEpgsIdx = (mInstance.curEpgsIdx+1)%mInstance.epgsList.length;
            Timber.w("switchEPGS to "+mInstance.epgsList[mInstance.curEpgsIdx]);
        }
    }

    /**
     * Null only before the instance exists. After that it is the placeholder or the last login's
     * Token header.
     */
    public static String getOcsToken() {
        if (null != mInstance) {
            return mInstance.oisToken;
        }

        return null;
    }

    public static void setOcsToken(String oisToken) {
        if (null != mInstance) {
            mInstance.oisToken = oisToken;
        }
    }

    public static String getEpgsToken() {
        if (null != mInstance) {
            return mInstance.epgsToken;
        }

        return null;
    }

    /**
     * Server time in milliseconds from the last successful login. It does not advance as time
     * passes.
     */
    public static long getOcsUtcMs() {
        if (null != mInstance) {
            return mInstance.oisUtc;
        }

        return 0;
    }

    /**
     * Each endpoint getter returns the stored field once the instance exists. Before that, the
     * plain and https epgx and smpapi getters give an empty string, while the mps and ups getters
     * give null.
     */
    public static String getEpgx() {
        if (null != mInstance) {
            return mInstance.epgxStr;
        }

        return "";
    }
    public static String getSmpapi() {
        if (null != mInstance) {
            return mInstance.smpapiStr;
        }

        return "";
    }
    public static String getEpgx_https() {
        if (null != mInstance) {
            return mInstance.epgxStr_https;
        }

        return "";
    }
    public static String getSmpapi_https() {
        if (null != mInstance) {
            return mInstance.smpapiStr_https;
        }

        return "";
    }
    public static String getMps() {
        if (null != mInstance) {
            return mInstance.mpsStr;
        }

        return null;
    }
    public static String getMps_https() {
        if (null != mInstance) {
            return mInstance.mpsStr_https;
        }

        return null;
    }
    public static String getUps() {
        if (null != mInstance) {
            return mInstance.upsStr;
        }

        return null;
    }
    public static String getUps_https() {
        if (null != mInstance) {
            return mInstance.upsStr_https;
        }

        return null;
    }

    /**
     * Parses command XML, such as a login response body, and calls the listener for each command
     * element meant for this device. It walks every child of every Body element under the root,
     * matches element names ignoring case and skips 'user' elements. Returns true once any branch
     * that sets the flag has run, and false when there is no listener, the input is empty or
     * parsing fails.
     */
    public static boolean parseNmpCommand(String xmlStr, String terminalId, String userName) {
        boolean flag = false;
        if (null == mInstance.listener || null == xmlStr || xmlStr.equals("")) {
            return flag;
        }

        StringReader inputString = null;
        try {
            inputString = new StringReader(xmlStr);
            InputSource inputSource = new InputSource(inputString);
            // 第一步：创建DOM4J解析器
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity resolves to an empty source instead of being loaded.
                    return new InputSource(new StringReader(""));
                }
            });
            Document document = reader.read(inputSource);
            Element root = document.getRootElement(); //获取根节点
            // Only elements named exactly Body directly under the root are searched; anything else
            // at that level is ignored.
            Iterator iterator = root.elementIterator("Body");
            Element subElement=null;
            String paramName = null, paramValue = null;
            while (iterator.hasNext()) {
                Element e = (Element)iterator.next();
                Iterator elementIterator = e.elementIterator();
                while(elementIterator.hasNext()) {
                    subElement = (Element)elementIterator.next();
                    String nmpName = subElement.getName();
                    if (nmpName.equals("user"))
                        continue;

                    Timber.i("===========================> receive nmp command: "+nmpName);
                    String peerId = null;
                    if (nmpName.equalsIgnoreCase("getparam")) {
                        peerId = subElement.attributeValue("peer_id");
                        // Target rule shared by most commands: an element with no peer_id, with a
                        // peer_id equal to terminalId, or with '*' is accepted. Example: peer_id
                        // 'T2' with terminalId 'T1' is skipped, and the loop moves on to the next
                        // element.
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        paramName = subElement.attributeValue("name");
                        // An absent or empty name drops the command without setting the flag.
                        if (null != paramName && !paramName.equals("")) {
                            mInstance.listener.onGetParam(paramName);
                            flag = true;
                        }
                    }
                    else if (nmpName.equalsIgnoreCase("getallparam")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        mInstance.listener.onGetAllParam();
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("setparam")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        paramName = subElement.attributeValue("name");
                        paramValue = subElement.attributeValue("value");
                        // Both name and value must be non-empty for the command to reach the
                        // listener.
                        if (null != paramName && !paramName.isEmpty() && null != paramValue && !paramValue.isEmpty()) {
                            mInstance.listener.onSetParam(paramName, paramValue);
                            flag = true;
                        }
                    }
                    else if (nmpName.equalsIgnoreCase("saveparam")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        mInstance.listener.onSaveParam();
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("delparam")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        paramName = subElement.attributeValue("name");
                        paramValue = subElement.attributeValue("value");
                        // Accepted only when both name and value are non-empty; only the name
                        // reaches the listener.
                        if (null != paramName && !paramName.isEmpty() && null != paramValue && !paramValue.isEmpty()) {
                            mInstance.listener.onDelParam(paramName);
                            flag = true;
                        }
                    }
                    else if (nmpName.equalsIgnoreCase("openurl")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        String url = subElement.attributeValue("url");
                        if (null != url && !url.equals("")) {
                            mInstance.listener.onOpenUrl(url);
                            flag = true;
                        }
                    }
                    else if (nmpName.equalsIgnoreCase("marquee")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        String title = subElement.attributeValue("title");
                        String content = subElement.attributeValue("content");
                        // Numeric attributes are converted with StringUtil.string2int. The string
                        // attributes are passed on as read, even when absent, and the flag is set
                        // either way.
                        int fontSize = StringUtil.string2int(subElement.attributeValue("fontSize"));
                        String fontColor = subElement.attributeValue("fontColor");
                        int speed = StringUtil.string2int(subElement.attributeValue("speed"));
                        int loop = StringUtil.string2int(subElement.attributeValue("loop"));
                        int duration = StringUtil.string2int(subElement.attributeValue("duration"));

                        mInstance.listener.onMarquee(title, content, fontSize, fontColor, speed, loop, duration);
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("alertmsg")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        String title = subElement.attributeValue("title");
                        String content = subElement.attributeValue("content");

                        mInstance.listener.onAlertmsg(title, content);
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("message")) {
                        // message is filtered by its user attribute against userName instead of
                        // peer_id, with the same absent-or-'*' rule.
                        String user = subElement.attributeValue("user");
                        if (null != user && !user.equals(userName) && !user.equals("*")) {
                            Timber.i("user not match, nmp command unvalid!");
                            continue;
                        }

                        String title = subElement.attributeValue("title");
                        String content = subElement.attributeValue("content");

                        mInstance.listener.onMessage(title, content);
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("assignuser")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        // user and password are forwarded as read, and either may be null.
                        String user = subElement.attributeValue("user");
                        String pwd = subElement.attributeValue("password");
                        mInstance.listener.onAssignUser(user, pwd);
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("mediaplay")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        String url = subElement.attributeValue("url");
                        mInstance.listener.onMediaPlay(url);
                    }
                    else if (nmpName.equalsIgnoreCase("mediastop")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        mInstance.listener.onMediaStop();
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("upgrade")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        String url = subElement.attributeValue("url");
                        mInstance.listener.onUpgrade(url);
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("restart")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        mInstance.listener.onRestart();
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("standby")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        mInstance.listener.onStandby();
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("wakeup")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        mInstance.listener.onWakeup();
                        flag = true;
                    }
                    else if (nmpName.equalsIgnoreCase("shutdown")) {
                        peerId = subElement.attributeValue("peer_id");
                        if (null != peerId && !peerId.equals(terminalId) && !peerId.equals("*")) {
                            Timber.i("peerId not match, nmp command unvalid!");
                            continue;
                        }

                        mInstance.listener.onShutDown();
                        flag = true;
                    }
                }
            }
        } catch (DocumentException de) {
            Timber.i("parse param error");
            de.printStackTrace();
            flag = false;
        }

        // The reader is closed after parsing finishes or reports a parse error.
        if (null != inputString) {
            inputString.close();
        }
        return flag;
    }

    /**
     * Automatic login loop. It polls once a second and logs in when autoProcess is on and more
     * than mSleepTime ms have passed since the last success, using values from Parameter and
     * isRetry true. The monitor thread retires a runner by setting isExit and starting a fresh
     * one.
     */
    class LoginRunnable implements Runnable {
        /**
         * Set by the monitor thread to end this loop after its current pass. A retired runner may
         * still finish a login already in progress.
         */
        boolean isExit;
        @Override
        public void run() {
            while (mInstance.runFlag && !isExit) {
                // mSleepTime is read fresh on each pass, so values set by login or logout on other
                // threads take effect at the next poll.
                if (mInstance.autoProcess && (System.currentTimeMillis() - mLoginSuccesTimeUtcMs > mSleepTime)) {
                    long sleepBefore = mSleepTime;
                    SoapResponse response = login(Parameter.get("user"), Parameter.get("password"), Parameter.get("terminal_id"), Parameter.get("terminal_type"), Parameter.get("mac"), Parameter.get("netmode"), Parameter.get("soft_ver"), Parameter.get("hard_ver"), Parameter.get("epg"), true);
                    if (response != null && HttpStatus.SC_OK == response.statusCode) {
                        // A 200 response with a body is handed to parseNmpCommand along with the
                        // stored terminal id and user.
                        if (null != response.body && !response.body.isEmpty()) {
                            parseNmpCommand(response.body, Parameter.get("terminal_id"), Parameter.get("user"));
                        }
                    }
                    if (response != null && HttpStatus.SC_OK == response.statusCode) {
                        // On success, unless login itself already shortened the wait, the wait is
                        // reset so that the next attempt comes one heartbeat after now, measured
                        // from the success time that login just stored. For example, with a success at T and a heartbeat of 60,000 ms,
                        // mSleepTime becomes (now - T) + 60,000, and the next call happens once
                        // now' - T is larger than that.
                        if (mSleepTime == sleepBefore) {
                            mSleepTime = (System.currentTimeMillis() - mLoginSuccesTimeUtcMs) + HeartBeatManager.getHeartBeat();
                        }
                        delay(1000);
                    } else {
                        // On failure or no response, the next attempt comes three seconds from
                        // now. Example: a last success 100,000 ms ago gives mSleepTime 103,000, so
                        // the check passes after about three more seconds.
                        mSleepTime = (System.currentTimeMillis() - mLoginSuccesTimeUtcMs) + SLEEP_LOGIN_FAIL;
                        delay(1000);
                    }
                } else {
                    delay(1000);
                }
            }
        }
    };

    /**
     * This runs once per instance. init sets runFlag and then starts it, only while runFlag was
     * false, because starting the same Thread twice throws IllegalThreadStateException.
     */
    private Thread monitorThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // The first login runner starts here, not in init.
            LoginRunnable loginRunnable = new LoginRunnable();
            new Thread(loginRunnable).start();
            while (mInstance.runFlag) {
                // Recycles when autoProcess is on and more than 20 minutes (1,200,000 ms) have
                // passed since the last login attempt began. A runner that has stopped attempting
                // leaves mLoginTime unchanged.
                if (mInstance.autoProcess && (mInstance.mLoginTime != 0) && System.currentTimeMillis() > mInstance.mLoginTime + 20 * 60 * 1000) {
                    try {
                        // The helper is rebuilt before the new runner starts, so its requests use
                        // a fresh connection. doPost locks on mSyncObj, not on the helper.
                        mInstance.mHelper.disconnect();
                        mInstance.mHelper = new HttpHelper(true);
                        mInstance.mHelper.connect();

                        // The old runner sees isExit at its next loop check and ends.
                        loginRunnable.isExit = true;

                        loginRunnable = new LoginRunnable();
                        new Thread(loginRunnable).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Checked every 30 seconds, so a recycle happens up to 30 s after the 20-minute
                // mark.
                delay(30 * 1000);
            }
        }
    });

    /**
     * Counts EPGS failures reported by callers and forces a login once more than three have piled
     * up, at most once per ten seconds. Example: with epgErrorTime 0, the fourth error resets the
     * count, records the time and logs in. Errors in the next ten seconds only raise the count,
     * and the first one after that window triggers again. Being static synchronized, it waits for
     * any login in progress and runs its own login on the caller's thread.
     */
    public static synchronized void addEpgsError(String ex) {
        if (null == mInstance) {
            return;
        }

        ++mInstance.mEpgsErrorCount;
        Timber.i("addEpgsError error " + ex);
        Timber.i("addEpgsError " + mInstance.mEpgsErrorCount);
        if (mInstance.mEpgsErrorCount > 3) {
            if (System.currentTimeMillis() - mInstance.epgErrorTime > 10*1000) {
                mInstance.mEpgsErrorCount = 0;
                mInstance.epgErrorTime = System.currentTimeMillis();
                Timber.i("addEpgsError login ");

                SoapClientJustLogin.login(Parameter.get("user"), Parameter.get("password"), Parameter.get("terminal_id"), Parameter.get("terminal_type"), Parameter.get("mac"), Parameter.get("netmode"), Parameter.get("soft_ver"), Parameter.get("hard_ver"), Parameter.get("epg"), true);
            }
        }
    }

    /**
     * 进行 sleep
     *
     * @param millis sleep 的时间
     */
    private static void delay(long millis) {
        // Interruptions are printed and swallowed, so the loops keep going and stop only through
        // runFlag or isExit.
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行请求
     *
     * @param url           请求地址
     * @param requestEntity 请求内容
     */
    private static SoapResponse doPost(String url, String requestEntity) {
        // Sends one POST and turns the reply into a SoapResponse. Under mSyncObj the helper is
        // disconnected and reconnected before each request and disconnected afterwards. Returns
        // null when the helper gives no response or anything throws, including a malformed numeric
        // header. Any status other than 200, 301 or 302 yields a response carrying just its status
        // code.
        synchronized (mInstance.mSyncObj) {
            SoapResponse response = null;

            mInstance.mHelper.disconnect();
            mInstance.mHelper.connect();

            try {
                HttpResponse httpResponse = mInstance.mHelper.doPost(url, requestEntity);

                if (null != httpResponse) {
                    response = new SoapResponse();
                    response.statusCode = httpResponse.getStatusLine().getStatusCode();
                    if (response.statusCode == HttpStatus.SC_OK) {
                        // Header parsing applies only to URLs whose last five characters are
                        // 'login' in any case. '/ois/user/login' qualifies, while
                        // '/ois/user/logout' ends in 'ogout' and does not.
                        String tmp = url.substring(url.length() - 5);
                        if (null != tmp && tmp.equalsIgnoreCase("login")) {
                            tmp = "";
                            // Each header is copied only when present and non-empty, so a missing
                            // header leaves the matching SoapResponse field at its default.
                            if (null == httpResponse.getFirstHeader("Token")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("Token").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.oisToken = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("EPGS-Token")){
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("EPGS-Token").getValue();
                            }
                            if (null != tmp && !tmp.equals("")){
                                response.epgsToken = tmp;
                            }
                            tmp = "";
                            if (null == httpResponse.getFirstHeader("OIS")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("OIS").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.ois = tmp;
                            }
                            tmp = "";
                            if (null == httpResponse.getFirstHeader("EPGS")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("EPGS").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.epgs = tmp;
                            }
                            tmp = "";
                            if (null == httpResponse.getFirstHeader("LOGS")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("LOGS").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.logs = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("UTC")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("UTC").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                // Long.parseLong throws on a non-numeric value. The outer catch
                                // then turns the whole reply into null, so login treats it like a
                                // connection failure.
                                response.utc = Long.parseLong(tmp);
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("Epg_Id")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("Epg_Id").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.epgId = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("Is_Local")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("Is_Local").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.isLocal = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("create_utc")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("create_utc").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                // create_utc and group_utc are parsed as int and fail the same
                                // way, all or nothing.
                                response.create_Utc = Integer.parseInt(tmp);
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("group_utc")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("group_utc").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.group_Utc = Integer.parseInt(tmp);
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("group_id")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("group_id").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.group_Id = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("EPGX")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("EPGX").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.epgx = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("SMPAPI")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("SMPAPI").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.smpapi = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("EPGX_HTTPS")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("EPGX_HTTPS").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.epgx_https = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("SMPAPI_HTTPS")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("SMPAPI_HTTPS").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.smpapi_https = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("MPS")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("MPS").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.mps = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("MPS_HTTPS")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("MPS_HTTPS").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.mps_https = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("UPS")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("UPS").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.ups = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("UPS_HTTPS")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("UPS_HTTPS").getValue();
                            }
                            if (null != tmp && !tmp.equals("")) {
                                response.ups_https = tmp;
                            }

                            tmp = "";
                            if (null == httpResponse.getFirstHeader("USERID")) {
                                tmp = "";
                            } else {
                                tmp = httpResponse.getFirstHeader("USERID").getValue();
                            }
                            if (!TextUtils.isEmpty(tmp)) {
                                response.userId = tmp;
                            }
                        }

                        // The body is read for every 200, login or not, so logout and other calls
                        // also get their body.
                        BufferedReader bufReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

                        // Content-Length decides whether any body is read: a missing length (-1)
                        // or 0 leaves body null. Example: length 120 allocates 120 chars and
                        // appends each read until the end of the stream.
                        int length = (int) httpResponse.getEntity().getContentLength();
                        if (length > 0) {
                            char[] buffer = new char[length];
                            String body = "";

                            int r;
                            // read may return fewer chars than requested, so reading continues
                            // until it returns -1.
                            while ((r = bufReader.read(buffer, 0, length)) >= 0) {
                                if (r > 0)
                                    body += String.copyValueOf(buffer, 0, r);
                            }

                            response.body = body;
                        }

                        // Location is kept on a 200 too, as an empty string when absent.
                        response.location = httpResponse.getFirstHeader("Location") == null ? "" : httpResponse.getFirstHeader("Location").getValue();

                        bufReader.close();

                        Timber.i("httpsPost success " );
                    } else if (response.statusCode == HttpStatus.SC_MOVED_PERMANENTLY || response.statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                        // 301 and 302 replies carry only the status and Location; neither the body
                        // nor the login headers are read.
                        response.location = httpResponse.getFirstHeader("Location") == null ? "" : httpResponse.getFirstHeader("Location").getValue();

                        Timber.i("httpsPost 30X " + response.location);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including one partway through header parsing, discards the
                // response, so callers see the same null as for a failed connection.
                response = null;
            } finally {
                // Runs on every path, so the helper is left disconnected between requests.
                mInstance.mHelper.disconnect();
            }

            return response;
        }
    }
}
