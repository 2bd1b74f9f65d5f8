package app.listener;

import com.garrodex.whiteNoise.activity.UpDateActivity;
import com.garrodex.whiteNoise.util.DownloadDialog;

/**
 * 下载监听器
 */
public class DownloadListener extends e.f.a.i_2 {

    public final UpDateActivity activity;
    public final DownloadDialog dialog;

    public DownloadListener(UpDateActivity activity, DownloadDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void g(e.f.a.a task, int current, int total) {
        dialog.popup.updateProgress((int)((float)current / (float)total * 100.0f), "正在下载", current, total, "安装"
        );
    }

    @Override
    public void d(e.f.a.a task, Throwable e) {

    }

    @Override
    public void e(e.f.a.a task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void a(e.f.a.a task) {

    }

    @Override
    public void b(e.f.a.a task) {
        dialog.popup.updateProgress(100, "下载完成", ((e.f.a.c_2) task).o(), ((e.f.a.c_2) task).o(), "安装");
        UpDateActivity.installApk(activity);
        dialog.popup.setButtonEnabled(true);
    }

    @Override
    public void c(e.f.a.a task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        ((e.f.a.c_2) task).l();
    }

    @Override
    public void f(e.f.a.a task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void h(e.f.a.a task, Throwable ex, int retryingTimes, int soFarBytes) {

    }

    @Override
    public void i(e.f.a.a task) {

    }
}
