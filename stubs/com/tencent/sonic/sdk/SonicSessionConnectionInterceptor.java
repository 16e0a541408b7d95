// Stand-in for VasSonic's SonicSessionConnectionInterceptor: supplies the connection a session reads its page from.
package com.tencent.sonic.sdk;

import android.content.Intent;

public interface SonicSessionConnectionInterceptor {

    SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
