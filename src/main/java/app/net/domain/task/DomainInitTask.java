/*
 * Skips the lookup and passes its fixed server value to the callback through DomainResolver, so
 * onAppReady still arrives on the main thread.
 */
package app.net.domain.task;

import app.domain.DomainResolver;

/**
 * Starts the app on the configured domain: hands it to the callback on the main thread.
 */
public class DomainInitTask implements Runnable {
    public final String server;
    public final DomainResolver.Callback callback;

    public DomainInitTask(String server, DomainResolver.Callback callback) {
        this.server = server;
        this.callback = callback;
    }

    @Override
    public void run() {
        DomainResolver.ready(callback, server);
    }
}
