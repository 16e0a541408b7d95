// Stand-in for Cling's Play action callback (AVTransport Play on instance 0).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

    public Play(Service service) {
        super(new ActionInvocation(service, "Play"));
        actionInvocation.setInput("InstanceID", 0L);
        actionInvocation.setInput("Speed", "1");
    }
}
