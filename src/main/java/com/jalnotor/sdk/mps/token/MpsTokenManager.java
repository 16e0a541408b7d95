/*
 * Lazily created singleton holding the MPS access token; init fetches it once and getToken returns
 * it, null until a fetch succeeds.
 */
package com.jalnotor.sdk.mps.token;

import android.text.TextUtils;

import com.jalnotor.sdk.epg_x.token.TokenManager;
import com.jalnotor.sdk.soap.SoapClientJustLogin;

/**
 * The MPS access token, fetched from the MPS server named by the login reply.
 */
public class MpsTokenManager {
    private static MpsTokenManager mInstance;

    /**
     * Public so callers can clear it and force the next init to fetch anew.
     */
    public boolean isInit = false;
    private String token;

    public static synchronized MpsTokenManager getInstance() {
        if (mInstance == null) {
            mInstance = new MpsTokenManager();
        }
        return mInstance;
    }

    public synchronized void init() {
        if (isInit || TextUtils.isEmpty(SoapClientJustLogin.getMps())) {
            return;
        }
        String t = TokenManager.requestToken("http://" + SoapClientJustLogin.getMps() + "/mps/token/get");
        // An empty reply leaves isInit false, so the next init call tries again.
        if (!TextUtils.isEmpty(t)) {
            token = t;
            isInit = true;
        }
    }

    public String getToken() {
        return token;
    }
}
