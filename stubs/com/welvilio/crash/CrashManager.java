/* Stands in for the missing application-monitoring agent (Welvilio): the state CrashHandler works with, and the
   registration of CrashHandler as the default handler in front of the one that was there. */
package com.welvilio.crash;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.HarvestConfiguration;
import com.welvilio.dispatch.Config;
import com.welvilio.log.LogFactory;
import com.welvilio.log.Logger;

public final class CrashManager {
    static final Logger log = LogFactory.getLogger();
    static Agent agentImpl;
    static HarvestConfiguration config;
    static Config settings;
    static CrashStore crashStore;
    static Thread.UncaughtExceptionHandler previousHandler;

    public static synchronized void install(Agent agent) {
        agentImpl = agent;
        config = agent.getHarvestConfig();
        settings = agent.getSettings();
        crashStore = CrashStore.getInstance();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != CrashHandler.getInstance()) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        }
    }
}
