// Stand-in for Cling's SetVolume action callback (RenderingControl volume 0-100 on the master channel).
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetVolume extends ActionCallback {

    public SetVolume(Service service, long newVolume) {
        super(new ActionInvocation(service, "SetVolume"));
        actionInvocation.setInput("InstanceID", 0L);
        actionInvocation.setInput("Channel", "Master");
        // Stored here as a plain long with no range check, where Cling wraps it in
        // UnsignedIntegerTwoBytes.
        actionInvocation.setInput("DesiredVolume", newVolume);
    }
}
