/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.model.gena;

import org.fourthline.cling.model.state.StateVariableValue;

import java.util.Map;

/** One event of a subscribed service: the current values of its evented state variables. */
public class GENASubscription {

    private final Map<String, StateVariableValue> currentValues;

    public GENASubscription(Map<String, StateVariableValue> currentValues) {
        this.currentValues = currentValues;
    }

    /**
     * Holds only the values; Cling's also carries the service, subscription id and event sequence.
     */
    public Map<String, StateVariableValue> getCurrentValues() {
        return currentValues;
    }
}
