// Stand-in for Cling's AVTransportVariable: the evented AVTransport variables (here only TransportState).
package org.fourthline.cling.support.avtransport.lastchange;

public class AVTransportVariable {

    public static class TransportState {

        private final org.fourthline.cling.support.model.TransportState value;

        public TransportState(org.fourthline.cling.support.model.TransportState value) {
            this.value = value;
        }

        public org.fourthline.cling.support.model.TransportState getValue() {
            return value;
        }
    }
}
