/*
 * Posts a domain to a Callback through a main-looper Handler, so onAppReady runs on the UI thread
 * even when ready is called from a worker thread.
 */
package app.domain;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands the resolved domain to its callback on the main thread.
 */
public final class DomainResolver {

    public interface Callback {
        void onAppReady(String domain);
    }

    public static void ready(final Callback callback, final String domain) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAppReady(domain);
            }
        });
    }
}
