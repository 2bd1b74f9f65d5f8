/*
 * Wraps a Cling Device; DeviceManager creates one only for devices that offer an AVTransport
 * service.
 */
package com.melvinor.lib_screen.entity;

import org.fourthline.cling.model.meta.Device;

/**
 * A renderer found by the search.
 */
public class ClingDevice {

    private final Device device;

    public ClingDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
