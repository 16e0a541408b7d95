/* Stand-in for Tencent MTA's user session (analytics service, not served): an anonymous user made on this device. */
package com.tencent.wxop.stat.common;

import java.util.UUID;

public class a {
    private final String user = UUID.randomUUID().toString();

    /** User id. */
    public String b() {
        return user;
    }

    /** Device MAC: not read. */
    public String c() {
        return null;
    }

    /** User type: 0 for a new user. */
    public int d() {
        return 0;
    }
}
