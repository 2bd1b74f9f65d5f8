/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Known devices; listeners hear of each device once when it is first found. */
public class Registry {

    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DefaultRegistryListener listener) {
        listeners.remove(listener);
    }

    public Collection<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    public synchronized void addDevice(Device device) {
        if (devices.contains(device)) return;
        devices.add(device);
        for (DefaultRegistryListener listener : listeners) listener.deviceAdded(this, device);
    }

    public synchronized void shutdown() {
        for (Device device : devices) {
            for (DefaultRegistryListener listener : listeners) listener.deviceRemoved(this, device);
        }
        devices.clear();
        listeners.clear();
    }
}
