/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Seek extends ActionCallback {

    public Seek(Service service, String relativeTimeTarget) {
        // Instance 0 and REL_TIME only; Cling also takes another instance id and SeekMode.
        super(new ActionInvocation(service, "Seek")
                .setInput("InstanceID", 0L)
                .setInput("Unit", "REL_TIME")
                .setInput("Target", relativeTimeTarget));
    }
}
