/*
 * Lazily created singleton fed by Cling's registry through registryListener, which ClingManager
 * registers. It lists renderers and keeps the one chosen for ControlManager's commands.
 */
package com.melvinor.lib_screen.manager;

import com.melvinor.lib_screen.entity.ClingDevice;
import com.melvinor.lib_screen.event.DeviceEvent;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The renderers found so far and the one chosen to cast to. Each change of the list is posted as
 * a DeviceEvent.
 */
public class DeviceManager {

    private static DeviceManager instance;

    /**
     * Copy-on-write, because the listener adds from Cling's threads while the UI copies or
     * iterates; each iteration sees a snapshot and never throws ConcurrentModificationException.
     */
    private final List<ClingDevice> clingDeviceList = new CopyOnWriteArrayList<>();
    private ClingDevice currClingDevice;

    /**
     * Only deviceAdded is overridden, so nothing here ever removes a device from the list.
     */
    private final DefaultRegistryListener registryListener = new DefaultRegistryListener() {
        @Override
        public void deviceAdded(Registry registry, Device device) {
            // Only devices that can play, the ones with an AVTransport service, are listed.
            if (device.findService(ControlManager.AV_TRANSPORT_SERVICE) == null) {
                return;
            }
            ClingDevice clingDevice = new ClingDevice(device);
            clingDeviceList.add(clingDevice);
            // Posted after the add, so a subscriber that copies the list, as
            // ClingDeviceAdapter.refresh does, already sees the new device.
            EventBus.getDefault().post(new DeviceEvent());
        }
    };

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public DefaultRegistryListener getRegistryListener() {
        return registryListener;
    }

    public List<ClingDevice> getClingDeviceList() {
        return clingDeviceList;
    }

    public ClingDevice getCurrClingDevice() {
        return currClingDevice;
    }

    /**
     * ControlManager reads this on every command; null makes each command report ERROR_NO_DEVICE.
     */
    public void setCurrClingDevice(ClingDevice currClingDevice) {
        this.currClingDevice = currClingDevice;
    }
}
