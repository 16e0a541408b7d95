/* Stands in for the missing application-monitoring agent (Welvilio): turns crash logs into stored bytes (UTF-8 JSON). */
package com.welvilio.agent.android.util;

import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

public final class Serializer {
    public static byte[] toBytes(CrashLogBean bean) {
        return new Gson().toJsonTree(bean).toString().getBytes(StandardCharsets.UTF_8);
    }
}
