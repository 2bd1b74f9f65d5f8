/*
 * Shows a long toast of the stored message on AdManager's activity when run, which needs a Looper
 * thread such as the UI thread.
 */
package app.dialog;

import android.widget.Toast;

import app.ads.AdManager;

public final class ToastShower implements Runnable {

    public final String message;

    public ToastShower(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(AdManager.instance.activity, message, Toast.LENGTH_LONG).show();
    }

}
