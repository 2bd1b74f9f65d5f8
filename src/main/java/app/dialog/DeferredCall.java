/*
 * Runs AppUtils.execute on the stored string later as a Runnable. Any exception is printed and
 * swallowed, so none reaches the running thread.
 */
package app.dialog;

import app.ads.AppUtils;

public final class DeferredCall implements Runnable {

    public final String url;

    public DeferredCall(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            AppUtils.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
