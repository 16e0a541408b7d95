/* Stands in for the missing application-monitoring agent (Welvilio): the collector's harvest settings. */
package com.welvilio.agent.android.harvest;

public final class HarvestConfiguration {
    public boolean reportCrash = true;
}
