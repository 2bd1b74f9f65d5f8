package com.melvinor.lib_screen.event;

/**
 * Posted on the EventBus when the device list changes.
 */
public class DeviceEvent {
}
