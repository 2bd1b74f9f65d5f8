/*
 * Drives the progress popup of a DownloadDialog from FileDownloader callbacks for UpDateActivity's
 * download. Progress events update the bar and the byte counts. An error resets the bar and offers
 * a retry button. Completion fills the bar, installs the package through UpDateActivity.installApk
 * and re-enables the button; the other callbacks do nothing.
 */
package app.listener;

import com.garrodex.whiteNoise.activity.UpDateActivity;
import com.garrodex.whiteNoise.util.DownloadDialog;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * 下载监听器
 */
public class DownloadListener extends FileDownloadListener {

    public final UpDateActivity activity;
    public final DownloadDialog dialog;

    public DownloadListener(UpDateActivity activity, DownloadDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void progress(BaseDownloadTask task, int current, int total) {
        // The percentage is computed in float and then truncated: 512 of 2048 bytes gives 0.25 ×
        // 100 = 25.
        dialog.popup.updateProgress((int)((float)current / (float)total * 100.0f), "正在下载", current, total, "安装"
        );
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        // The button, enabled again, starts the download afresh.
        dialog.popup.updateProgress(0, "下载失败", task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes(), "重试");
        dialog.popup.setButtonEnabled(true);
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void started(BaseDownloadTask task) {

    }

    @Override
    public void completed(BaseDownloadTask task) {
        // Both byte counts use the total, so the popup shows the file as fully downloaded.
        dialog.popup.updateProgress(100, "下载完成", task.getSmallFileTotalBytes(), task.getSmallFileTotalBytes(), "安装");
        // Installation starts before the button is enabled again.
        UpDateActivity.installApk(activity);
        dialog.popup.setButtonEnabled(true);
    }

    @Override
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        task.getLargeFileTotalBytes();
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

    }

    @Override
    public void warn(BaseDownloadTask task) {

    }
}
