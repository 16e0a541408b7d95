// Stand-in for Cling's ActionCallback: invokes one action on a device's service and reports success or failure.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public void run() {
        // Unlike Cling, which sends actions on remote services over the network, this stub invokes
        // the service directly and then sends its events.
        actionInvocation.getService().invoke(actionInvocation);
        String failure = actionInvocation.getFailure();
        if (failure == null) {
            success(actionInvocation);
        } else {
            failure(actionInvocation, new UpnpResponse(UpnpResponse.INTERNAL_SERVER_ERROR, failure), failure);
        }
        actionInvocation.getService().sendEvents();
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
