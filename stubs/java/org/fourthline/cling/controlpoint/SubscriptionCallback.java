/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.meta.Service;

/** Receives the service's evented values, first right after subscribing, until end(). */
public abstract class SubscriptionCallback {

    protected final Service service;
    private volatile boolean ended;

    protected SubscriptionCallback(Service service) {
        this.service = service;
    }

    void run() {
        if (!ended) service.subscribe(this);
    }

    /** Called by the service's device with each event. */
    public void deliver(GENASubscription subscription) {
        if (!ended) eventReceived(subscription);
    }

    public synchronized void end() {
        ended = true;
        service.unsubscribe(this);
    }

    /**
     * Cling's SubscriptionCallback also has established, failed, ended and eventsMissed callbacks;
     * this stub has only eventReceived.
     */
    protected abstract void eventReceived(GENASubscription subscription);
}
