/*
 * Initializes the native security library with the given context and then sets
 * HttpClient.initialized. If a hostProvider is registered, it is cast to HomeEventListener and an
 * UpdateCheckTask is run on that listener's activity UI thread.
 */
package app.net.http;

import android.content.Context;

import com.xieqing.yfoo.nativesecurity.SecurityJNI;

import app.listener.HomeEventListener;
import app.listener.UpdateCheckTask;

/**
 * @description 安全组件初始化任务
 */
public final class SecurityInitTask implements Runnable {

    public final Context context;

    public SecurityInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SecurityJNI.nativeInit(context);
        HttpClient.initialized = true;
        HttpClient.HostProvider provider = HttpClient.hostProvider;
        if (provider != null) {
            HomeEventListener eventListener = (HomeEventListener) provider;
            eventListener.activity.runOnUiThread(new UpdateCheckTask(eventListener));
        }
    }
}
