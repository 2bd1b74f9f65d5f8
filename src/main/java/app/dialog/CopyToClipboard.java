/*
 * Copies the stored string to the system clipboard when run, using it as both clip label and
 * content. It reads AdManager.instance.activity at run time, so that activity must already be set.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.ads.AdManager;

public final class CopyToClipboard implements Runnable {

    public final String text;

    public CopyToClipboard(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        ClipboardManager cmb = (ClipboardManager) AdManager.instance.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(text, text));
    }

}
