/*
 * Gives HttpClient a HostProvider tied to HomeActivity; HomeInitCallback installs it, and
 * UpdateCheckTask reads its activity.
 */
package app.listener;

import app.net.http.HttpClient;
import com.garrodex.whiteNoise.activity.HomeActivity;

/**
 * 主活动事件监听器
 */
public class HomeEventListener implements HttpClient.HostProvider {

    public final HomeActivity activity;

    public HomeEventListener(HomeActivity activity) {
        this.activity = activity;
    }
}
