/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.UDAServiceType;

import stubrenderer.StandInRenderer;

/** A service of a renderer; actions and subscriptions go to the renderer that offers it. */
public class Service {

    private final UDAServiceType serviceType;
    private final StandInRenderer renderer;

    public Service(UDAServiceType serviceType, StandInRenderer renderer) {
        this.serviceType = serviceType;
        this.renderer = renderer;
    }

    public UDAServiceType getServiceType() {
        return serviceType;
    }

    /** Returns null when done, else the error text. */
    public String invoke(ActionInvocation invocation) {
        // Cling's Service has no invoke, subscribe or unsubscribe; here each call goes straight to
        // the StandInRenderer in this process.
        return renderer.invoke(invocation);
    }

    public void subscribe(SubscriptionCallback callback) {
        renderer.subscribe(this, callback);
    }

    public void unsubscribe(SubscriptionCallback callback) {
        renderer.unsubscribe(callback);
    }
}
