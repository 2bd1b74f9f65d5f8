/*
 * Holds the UpDateActivity and the download id that this DownloadDialog.ClickCallback acts on;
 * both are fixed at construction.
 */
package app.listener;

import com.garrodex.whiteNoise.activity.UpDateActivity;
import com.garrodex.whiteNoise.util.DownloadDialog;

/**
 * 更新弹窗回调
 */
public class UpdateDialogListener implements DownloadDialog.ClickCallback {

    public final UpDateActivity activity;
    // The FileDownloader id of the download that "取消" pauses.
    public final int downloadId;

    public UpdateDialogListener(UpDateActivity activity, int downloadId) {
        this.activity = activity;
        this.downloadId = downloadId;
    }
}
