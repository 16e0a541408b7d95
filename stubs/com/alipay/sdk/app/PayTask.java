/*
 * Stand-in for Alipay's payment call (billing service, not served). Every order answers unpaid
 * (resultStatus 6001, cancelled) unless a test's own call to recordPayment has paid that exact
 * order first; then it answers 9000 once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayTask {

    private static final Set<String> paidOrders = new HashSet<String>();

    public PayTask(Activity activity) {
    }

    /** For tests only: records that the order with this order string has been paid. */
    public static synchronized void recordPayment(String orderInfo) {
        paidOrders.add(orderInfo);
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = paidOrders.remove(orderInfo);
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "paid" : "not paid: no payment service on this machine");
        result.put("result", "");
        return result;
    }
}
