/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubrenderer.StandInRenderer;

/** Runs searches, actions and subscriptions off the calling thread, as Cling does. */
public class ControlPoint {

    private final Registry registry;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cling-control");
        t.setDaemon(true);
        return t;
    });

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    /** Every renderer that answers is added to the registry, whose listeners hear of new ones. */
    public void search() {
        executor.execute(() -> {
            // Cling multicasts an M-SEARCH on the network; this stub asks only StandInRenderer, so
            // the one renderer in this process is all it ever finds.
            for (StandInRenderer renderer : StandInRenderer.answerSearch()) {
                registry.addDevice(renderer.getDevice());
            }
        });
    }

    public void execute(ActionCallback callback) {
        executor.execute(callback::run);
    }

    public void execute(SubscriptionCallback callback) {
        executor.execute(callback::run);
    }
}
