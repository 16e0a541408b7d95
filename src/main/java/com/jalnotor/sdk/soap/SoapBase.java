package com.jalnotor.sdk.soap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the bodies of the OIS requests: form text (name=value pairs joined by "&", values
 * URL-encoded, null values left out), as HttpHelper.doPost(String, String) labels it.
 */
public class SoapBase {

    public static String getLoginEntity(String user, String pwd, String terminalId, String terminalType, String mac,
                                        String netMode, String softVer, String hardVer, String epg, String token) {
        return entity("user", user, "password", pwd, "terminal_id", terminalId, "terminal_type", terminalType,
                "mac", mac, "netmode", netMode, "soft_ver", softVer, "hard_ver", hardVer, "epg", epg, "token", token);
    }

    public static String getLogoutEntity(String user, String pwd) {
        return entity("user", user, "password", pwd, "token", SoapClientJustLogin.getOcsToken());
    }

    /**
     * Pairs of name and value, e.g. ("user", "a b", "mac", null) gives "user=a+b".
     */
    static String entity(String... pairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(pairs[i]).append('=').append(pairs[i + 1]);
            }
        }
        return sb.toString();
    }
}
