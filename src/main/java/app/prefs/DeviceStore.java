/*
 * Static holders for the device ID and the "device" preferences, which HomeInitCallback fills at
 * start-up.
 */
package app.prefs;

import android.content.SharedPreferences;

public class DeviceStore {
    // 设备ID
    public static String deviceId = "";
    // 本地存储
    public static SharedPreferences prefs;
}
