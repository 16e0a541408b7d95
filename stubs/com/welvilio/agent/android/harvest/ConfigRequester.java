/* Stands in for the missing application-monitoring agent (Welvilio): the request for the collector's settings.
   The collector is not rebuilt, so nothing is sent and the agent keeps its built-in settings. */
package com.welvilio.agent.android.harvest;

import com.welvilio.log.LogFactory;

public final class ConfigRequester {
    public boolean request(boolean force) {
        LogFactory.getLogger().debug("config request (force " + force + "): no collector, local settings kept");
        return true;
    }
}
