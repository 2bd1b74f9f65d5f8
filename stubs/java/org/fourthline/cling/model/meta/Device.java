/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDAServiceType;

import java.util.List;

public class Device {

    private final DeviceDetails details;
    private final List<Service> services;

    public Device(DeviceDetails details, List<Service> services) {
        this.details = details;
        this.services = services;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** The service of that type, or null when the device has none. */
    public Service findService(UDAServiceType serviceType) {
        // Searches only this device's own services; Cling's findService also looks through
        // embedded devices.
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) return service;
        }
        return null;
    }
}
