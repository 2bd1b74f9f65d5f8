/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

public class DefaultRegistryListener {

    /**
     * Only deviceAdded here; Cling's listener also has deviceRemoved and more.
     */
    public void deviceAdded(Registry registry, Device device) {
    }
}
