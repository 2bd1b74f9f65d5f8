/*
 * The update button's listener. It creates the activity's DownloadDialog on the first click and
 * reuses it afterwards, shows it, then starts the download through UpDateActivity.startDownload.
 */
package app.whitenoise.core.ui;

import android.view.View;

import com.garrodex.whiteNoise.activity.UpDateActivity;
import com.garrodex.whiteNoise.util.DownloadDialog;

/**
 * 立即升级: shows the download dialog and starts the download.
 */
public class UpdateClickListener implements View.OnClickListener {
    public final UpDateActivity activity;

    public UpdateClickListener(UpDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reusing the stored dialog means repeated taps show the same dialog instead of stacking
        // new ones.
        if (activity.downloadDialog == null) {
            activity.downloadDialog = new DownloadDialog(activity);
        }
        activity.downloadDialog.show();
        UpDateActivity.startDownload(activity);
    }
}
