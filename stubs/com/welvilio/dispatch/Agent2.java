/* Stands in for the missing application-monitoring agent (Welvilio): the agent as the dispatch threads see it. */
package com.welvilio.dispatch;

import android.os.Handler;

import com.welvilio.agent.android.harvest.ConfigRequester;
import com.welvilio.agent.android.harvest.HarvestConfiguration;

public interface Agent2 {
    void stop();

    boolean isEnabled();

    boolean isRunning();

    Storage getStorage();

    Handler getWorkHandler();

    Handler getHandler();

    Config getSettings();

    ConfigRequester getConfig();

    HarvestConfiguration getHarvestConfig();

    void exit();

    void release();
}
