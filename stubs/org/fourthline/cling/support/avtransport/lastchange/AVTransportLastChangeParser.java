// Stand-in for Cling's AVTransportLastChangeParser: reads the AVTransport variables of a LastChange event.
package org.fourthline.cling.support.avtransport.lastchange;

import org.fourthline.cling.support.lastchange.LastChangeParser;
import org.fourthline.cling.support.model.TransportState;

public class AVTransportLastChangeParser extends LastChangeParser {

    /** An unknown TransportState value fails the parse (IllegalArgumentException). */
    @Override
    protected Object createValue(String name, String val) {
        return "TransportState".equals(name) ? new AVTransportVariable.TransportState(TransportState.valueOf(val)) : null;
    }
}
