package com.jalnotor.sdk.soap;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.util.HttpHelper;

import org.apache.http.HttpResponse;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * The OIS calls besides login/logout. Each is a POST of form text (see SoapBase) to
 * https://{OIS}/ois/..., carrying the current OIS token; the result is the HTTP status code.
 * Server addresses and tokens are those held by SoapClientJustLogin, but for the OIS server switchOCS moved to.
 */
public class SoapClient {

    public static class SoapResponse {
        public int statusCode;
        public String body;
        public String location;
        public String oisToken;
        public String epgsToken;
        public String ois;
        public String epgs;
        public String logs;
        public String epgId;
        public String isLocal;
        public String epgx;
        public String smpapi;
        public String epgx_https;
        public String smpapi_https;
        public String mps;
        public String mps_https;
        public String ups;
        public String ups_https;
        public String userId;
        public long utc;
        public int create_Utc;
        public int group_Utc;
        public String group_Id;
    }

    public static class AuthenResponse {
        public int statusCode;
        /** true only when the server answered 200: the user may play the item. */
        public boolean result;
    }

    public static class WXBeanResponse {
        public int statusCode;
        public WXBean bean;
    }

    /** The OIS server that switchOCS moved this client's calls and the streams to; until then, the login's. */
    private static String ocs;

    public static String getOcs() {
        return ocs != null && oisList().contains(ocs) ? ocs : SoapClientJustLogin.getOcs();
    }

    public static String getOcsToken() {
        return SoapClientJustLogin.getOcsToken();
    }

    public static void setOcsToken(String token) {
        SoapClientJustLogin.setOcsToken(token);
    }

    public static long getOcsUtcMs() {
        return SoapClientJustLogin.getOcsUtcMs();
    }

    /**
     * Moves this client's calls and the streams to the OIS server after the one in use, in the list the login was
     * given ("a|b"); false when there is no other. The login's own list moves on its own (SoapClientJustLogin).
     */
    public static boolean switchOCS() {
        List<String> list = oisList();
        if (list.size() < 2) {
            return false;
        }
        ocs = list.get((list.indexOf(getOcs()) + 1) % list.size());
        return true;
    }

    /** The OIS servers the login was given and saved ("a|b"). */
    private static List<String> oisList() {
        return Arrays.asList(TextUtils.split(String.valueOf(Parameter.getOis()), "\\|"));
    }

    public static String getEpgs() {
        return SoapClientJustLogin.getEpgs();
    }

    public static String getEpgsToken() {
        return SoapClientJustLogin.getEpgsToken();
    }

    public static void addEpgsError(String ex) {
        SoapClientJustLogin.addEpgsError(ex);
    }

    public static String getEpgx() {
        return SoapClientJustLogin.getEpgx();
    }

    public static String getEpgx_https() {
        return SoapClientJustLogin.getEpgx_https();
    }

    public static String getSmpapi() {
        return SoapClientJustLogin.getSmpapi();
    }

    public static String getUps() {
        return SoapClientJustLogin.getUps();
    }

    /** Registers and enables this terminal (sent after a login answered 405). */
    public static void enable(String terminalId, String mac, String sn, String model, String softVer, String hardVer, String vendor) {
        SoapResponse res = post("/ois/terminal/enable", "terminal_id", terminalId, "mac", mac, "sn", sn, "model", model,
                "soft_ver", softVer, "hard_ver", hardVer, "vendor", vendor);
        Timber.i("enable terminal: " + status(res));
    }

    /** Asks the server to send a verification code to the mobile; 200 = sent. */
    public static int getPhoneCode(String mobile) {
        return status(post("/ois/sms/getCode", "mobile", mobile));
    }

    /** 200 = the phone is not registered yet, 401 = it belongs to a user. */
    public static int checkUserPhone(String phone) {
        return status(post("/ois/user/checkPhone", "mobile", phone));
    }

    public static int checkPhoneCode(String phone, String code) {
        return status(post("/ois/sms/checkCode", "mobile", phone, "code", code));
    }

    public static int register(String user, String password, String nickName, String realName, String sex, String birthday,
                               String email, String addr, String mobile, String postcode, String channel, boolean byPhone,
                               String verifyCode, String recommendCode) {
        return status(post("/ois/user/register", "user", user, "password", password, "nick_name", nickName,
                "real_name", realName, "sex", sex, "birthday", birthday, "email", email, "addr", addr, "mobile", mobile,
                "postcode", postcode, "channel", channel, "by_phone", String.valueOf(byPhone), "code", verifyCode,
                "recommend_code", recommendCode, "terminal_id", Parameter.getTerminalId()));
    }

    public static int forgetPwd(String phone, String password, String verifyCode) {
        return status(post("/ois/user/forgetPwd", "mobile", phone, "password", password, "code", verifyCode));
    }

    public static int changePassword(String user, String oldPassword, String newPassword, int type) {
        return status(post("/ois/user/changePassword", "user", user, "old_password", oldPassword,
                "password", newPassword, "type", String.valueOf(type)));
    }

    public static SoapResponse sendFeedback(String user, String content) {
        return post("/ois/user/feedback", "user", user, "terminal_id", Parameter.getTerminalId(), "mac", Parameter.getMac(),
                "netmode", Parameter.getNetMode(), "soft_ver", Parameter.getSoftVer(), "hard_ver", Parameter.getHardVer(),
                "content", content);
    }

    /**
     * Asks whether the user may play the item sid (a media or category id). Null when the server
     * could not be reached.
     */
    public static AuthenResponse authen(String user, String terminalId, String sid) {
        SoapResponse res = post("/ois/user/authen", "user", user, "terminal_id", terminalId, "sid", sid);
        if (res == null) {
            return null;
        }
        AuthenResponse authen = new AuthenResponse();
        authen.statusCode = res.statusCode;
        authen.result = res.statusCode == 200;
        return authen;
    }

    /**
     * Creates a WeChat pay order. On 200 the body is the JSON order (WXBean); 409 = already
     * ordered. Null when the server could not be reached.
     */
    public static WXBeanResponse WXPayBuy(String user, String productId, boolean renew, String des, int price, int proType) {
        SoapResponse res = post("/ois/order/wxPayBuy", "user", user, "product_id", productId, "renew", String.valueOf(renew),
                "description", des, "price", String.valueOf(price), "product_type", String.valueOf(proType));
        if (res == null) {
            return null;
        }
        WXBeanResponse wx = new WXBeanResponse();
        wx.statusCode = res.statusCode;
        if (res.statusCode == 200 && !TextUtils.isEmpty(res.body)) {
            try {
                wx.bean = new Gson().fromJson(res.body, WXBean.class);
            } catch (Exception e) {
                Timber.e("WXPayBuy parse error: " + e);
            }
            if (wx.bean == null) {
                wx.statusCode = -1;
            }
        }
        return wx;
    }

    private static int status(SoapResponse res) {
        return res == null ? -1 : res.statusCode;
    }

    /**
     * POSTs the pairs (plus the OIS token) to https://{OIS}{path}. Returns null when no OIS is
     * known or nothing came back.
     */
    private static SoapResponse post(String path, String... pairs) {
        String ocs = getOcs();
        if (TextUtils.isEmpty(ocs)) {
            Timber.e("SoapClient " + path + ": no OIS server");
            return null;
        }
        String[] all = new String[pairs.length + 2];
        System.arraycopy(pairs, 0, all, 0, pairs.length);
        all[pairs.length] = "token";
        all[pairs.length + 1] = getOcsToken();

        HttpHelper helper = new HttpHelper(true);
        helper.connect();
        try {
            HttpResponse httpResponse = helper.doPost("https://" + ocs + path, SoapBase.entity(all));
            if (httpResponse == null) {
                return null;
            }
            SoapResponse res = new SoapResponse();
            res.statusCode = httpResponse.getStatusLine().getStatusCode();
            if (httpResponse.getEntity() != null) {
                res.body = HttpHelper.getResponseString(httpResponse);
            }
            Timber.i("SoapClient " + path + " statusCode=" + res.statusCode);
            return res;
        } catch (Exception e) {
            Timber.e("SoapClient " + path + " error: " + e);
            return null;
        } finally {
            helper.disconnect();
        }
    }
}
