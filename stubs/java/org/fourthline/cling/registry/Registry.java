/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Known devices; listeners hear of each device once when it is first found. */
public class Registry {

    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }

    public synchronized void addDevice(Device device) {
        if (devices.contains(device)) return;
        // Devices are never removed here; Cling drops a remote device when its advertisement
        // expires.
        devices.add(device);
        for (DefaultRegistryListener listener : listeners) listener.deviceAdded(this, device);
    }
}
