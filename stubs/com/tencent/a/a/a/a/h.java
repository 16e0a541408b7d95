/* Stand-in for Tencent's device-id helper (analytics service, not served): whether a device id is usable. */
package com.tencent.a.a.a.a;

public class h {
    public static boolean c(String mid) {
        return mid != null && mid.trim().length() > 0 && !"0".equals(mid);
    }
}
