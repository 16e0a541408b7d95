/*
 * Logs the user out on a new background thread: it clears the VIP order and ticket lists, reports
 * "200" to the callback, then sends the logout request for the current user and terminal.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.activity.personal.VipManager;

import java.util.ArrayList;

public class PersonalDetailModelImpl implements PersonalDetailModel {

    @Override
    public void loginout(Context context,OnPersonalDetailCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With a null callback nothing happens, not even the logout request. The callback
                // runs on the worker thread before the request is sent, so "200" does not come
                // from the server.
                if (callback != null) {
                    VipManager.setOrderList(new ArrayList<>());
                    VipManager.setTicketList(new ArrayList<>());
                    callback.getLoginOutResult(String.valueOf(200));
                    SoapClientJustLogin.logout(Parameter.getUser(), Parameter.getTerminalId());
                }
            }
        }).start();
    }


    /**
     * 接口回调
     */
    public interface OnPersonalDetailCallback {
        void getLoginOutResult(String result);
    }

}
