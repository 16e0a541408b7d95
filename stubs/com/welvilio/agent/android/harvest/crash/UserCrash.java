/* Stands in for the missing application-monitoring agent (Welvilio): a user-defined crash loaded back from its store. */
package com.welvilio.agent.android.harvest.crash;

public final class UserCrash {
    private final String key;
    private final byte[] data;
    private final long timestamp;

    public UserCrash(String key, byte[] data, long timestamp) {
        this.key = key;
        this.data = data;
        this.timestamp = timestamp;
    }
}
