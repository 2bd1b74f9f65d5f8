package com.melvinor.lib_screen.event;

import com.melvinor.lib_screen.entity.ClingDevice;

/**
 * Posted on the EventBus when the device list changes.
 */
public class DeviceEvent {

    private final ClingDevice clingDevice;

    public DeviceEvent(ClingDevice clingDevice) {
        this.clingDevice = clingDevice;
    }

    public ClingDevice getClingDevice() {
        return clingDevice;
    }
}
