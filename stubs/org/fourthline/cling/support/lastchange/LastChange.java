// Stand-in for Cling's LastChange: the variables of one LastChange event, per service instance.
package org.fourthline.cling.support.lastchange;

import java.util.List;
import java.util.Map;

public class LastChange {

    private final Map<Integer, List<Object>> instances;

    public LastChange(LastChangeParser parser, String xml) throws Exception {
        instances = parser.parse(xml);
    }

    /** The value of the given type evented for the instance, or null. */
    public <EV> EV getEventedValue(int instanceId, Class<EV> type) {
        List<Object> values = instances.get(instanceId);
        if (values != null) {
            for (Object value : values) {
                if (type.isInstance(value)) return type.cast(value);
            }
        }
        return null;
    }
}
