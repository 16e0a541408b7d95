// Stand-in for Cling's GetPositionInfo action callback: success turns the answer into a PositionInfo.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {

    public GetPositionInfo(Service service) {
        super(new ActionInvocation(service, "GetPositionInfo"));
        actionInvocation.setInput("InstanceID", 0L);
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Keeps only TrackURI, TrackDuration and RelTime, while Cling fills PositionInfo from
        // every output of the action.
        received(invocation, new PositionInfo((String) invocation.getOutput("TrackURI"),
                (String) invocation.getOutput("TrackDuration"), (String) invocation.getOutput("RelTime")));
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
