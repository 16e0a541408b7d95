// Stand-in for Cling's GENASubscription: one subscription to a service's events, with the values last evented.
package org.fourthline.cling.model.gena;

import java.util.HashMap;
import java.util.Map;

public abstract class GENASubscription {

    private final Map<String, String> currentValues = new HashMap<>();

    /** Variable name to its last evented value, e.g. "LastChange" to the LastChange XML. */
    public Map<String, String> getCurrentValues() {
        return currentValues;
    }

    /** The service events a new value of one of its state variables. */
    public void receive(String name, String value) {
        currentValues.put(name, value);
        eventReceived();
    }

    protected abstract void eventReceived();

    /** The service dropped this subscription on its own. */
    public abstract void ended(CancelReason reason);
}
