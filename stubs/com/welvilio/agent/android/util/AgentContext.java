/* Stands in for the missing application-monitoring agent (Welvilio): the agent's shared state for the web view side. */
package com.welvilio.agent.android.util;

import android.content.Context;

import com.welvilio.agent.android.obj.data.WebviewCrashBean;

public final class AgentContext {
    /** The first JavaScript error, until the harvester takes it. */
    public static WebviewCrashBean webviewCrash;

    public static Context getContext() {
        return ContextHolder.getContext();
    }
}
