/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetMute extends ActionCallback {

    public SetMute(Service service, boolean desiredMute) {
        // Instance 0 only, as a Long; Cling also takes an UnsignedIntegerFourBytes instance id.
        super(new ActionInvocation(service, "SetMute")
                .setInput("InstanceID", 0L)
                .setInput("Channel", "Master")
                .setInput("DesiredMute", desiredMute));
    }
}
