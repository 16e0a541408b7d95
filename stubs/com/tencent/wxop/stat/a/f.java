/* Stand-in for Tencent MTA's event types (analytics service, not served): the two the first commit's e names, each with a type code. */
package com.tencent.wxop.stat.a;

public enum f {
    SESSION_ENV(2), NETWORK_DETECTOR(1004);

    private final int code;

    f(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
