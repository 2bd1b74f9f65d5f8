/*
 * Lazily created singleton that owns the Cling UpnpServiceImpl and the item chosen for casting.
 * startClingService needs VApplication.init first, because it reads the context. It must also run
 * before ControlManager uses the control point; its first call hooks DeviceManager's registry
 * listener, so found renderers flow into that list.
 */
package com.melvinor.lib_screen.manager;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.melvinor.lib_screen.VApplication;
import com.melvinor.lib_screen.entity.RemoteItem;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.support.model.item.Item;

/**
 * Holds the UPnP service and the item to cast, a local item or a network one.
 */
public class ClingManager {

    private static ClingManager instance;

    /**
     * Null until the first startClingService; ControlManager reaches it through getUpnpService, so
     * the service must be started first.
     */
    private UpnpServiceImpl upnpService;
    private WifiManager.MulticastLock multicastLock;
    private Item localItem;
    private RemoteItem remoteItem;

    public static synchronized ClingManager getInstance() {
        if (instance == null) {
            instance = new ClingManager();
        }
        return instance;
    }

    /**
     * Starts the service on the first call, with the multicast lock that device discovery needs;
     * every call searches for renderers, which DeviceManager collects.
     */
    public void startClingService() {
        if (upnpService == null) {
            WifiManager wifiManager = (WifiManager) VApplication.getContext().getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifiManager.createMulticastLock("cling");
            // Android filters Wi-Fi multicast unless a lock is held; without it the search replies
            // from renderers would not arrive.
            multicastLock.acquire();
            upnpService = new UpnpServiceImpl();
            // The listener is added before the first search, so devices that answer that search
            // are reported.
            upnpService.getRegistry().addListener(DeviceManager.getInstance().getRegistryListener());
        }
        upnpService.getControlPoint().search();
    }

    public UpnpServiceImpl getUpnpService() {
        return upnpService;
    }

    public Item getLocalItem() {
        return localItem;
    }

    public RemoteItem getRemoteItem() {
        return remoteItem;
    }

    public void setRemoteItem(RemoteItem remoteItem) {
        this.remoteItem = remoteItem;
    }
}
