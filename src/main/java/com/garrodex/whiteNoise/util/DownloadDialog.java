/*
 * Shows a download progress dialog built on an XPopup center popup that back presses and outside
 * touches cannot dismiss. The nested CommentPopup looks up its views in onCreate; updateProgress
 * and the button setters do nothing until then. The button either pauses the running download and
 * closes the dialog, or starts the download, depending on the label it shows.
 */
package com.garrodex.whiteNoise.util;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.core.PositionPopupView;
import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.activity.UpDateActivity;
import com.garrodex.whiteNoise.app.App;

import app.listener.UpdateDialogListener;

import com.liulishuo.filedownloader.FileDownloader;

public class DownloadDialog {

    /**
     * Created once in the constructor and reused by every show call.
     */
    public final CommentPopup popup;
    public final Context context;
    /**
     * Empty marker type; the click handler casts any callback to UpdateDialogListener, so a
     * callback of another type fails that cast on click.
     */
    public interface ClickCallback {

    }

    public DownloadDialog(Context context) {
        this.context = context;
        this.popup = new CommentPopup(context);

    }
    public void show() {
        PopupInfo popup=new PopupInfo();
        // The chained assignment sets both flags to false, so only code can close the dialog.
        popup.isDismissOnBackPressed=popup.isDismissOnTouchOutside=false;
        BasePopupView view=this.popup;
        if(view instanceof CenterPopupView) {
        }else if(view instanceof BottomPopupView) {
        }else if(view instanceof AttachPopupView) {
        }else if(view instanceof ImageViewerPopupView) {
        }else if(view instanceof PositionPopupView) {
        }
        // The options must be assigned before show so the popup reads them when it is displayed.
        view.popupInfo=popup;
        view.show();
    }


    public static class CommentPopup extends CenterPopupView {
        public TextView buttonView;
        public TextView titleView;
        public TextView progressView;
        public TextView sizeView;
        public ProgressBar progressBar;

        public ClickCallback clickCallback;

        public CommentPopup(Context context) {
            super(context);
        }

        @Override
        public int getImplLayoutId() {
            return R.layout.dialog_download;
        }

        //进度：进度值，标题，已下载，文件大小，按钮显示
        public void updateProgress(int progress, String title, int downloadSize, int fileSize, String buttonStr) {

            // Views exist only after onCreate, so progress updates that arrive earlier are dropped
            // instead of failing on null views.
            if (progressBar == null) {
                return;
            }
            if (titleView == null) {
                return;
            }
            if (sizeView == null) {
                return;
            }
            if (buttonView == null) {
                return;
            }
            if (progressView == null) {
                return;
            }

            progressBar.setProgress(progress);
            titleView.setText(title);
            // Byte counts widen to long and are formatted into readable sizes, joined as
            // "downloaded/total".
            sizeView.setText(Formatter.formatFileSize(App.appContext, downloadSize) + "/" + Formatter.formatFileSize(App.appContext, fileSize));
            buttonView.setText(buttonStr);
            // Shows the raw value as a percentage, for example 40 becomes "40%"; the bar's own
            // range is set by the layout.
            progressView.setText(progress + "%");
        }

        @Override
        public void onCreate() {
            super.onCreate();
            buttonView = findViewById(R.id.tv_button);
            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickCallback callback = clickCallback;
                    if (callback != null) {
                        // The visible label decides the action, so callers switch the button's
                        // role by passing a different buttonStr to updateProgress.
                        String text = buttonView.getText().toString();
                        UpdateDialogListener listener = (UpdateDialogListener) callback;
                        // "取消": pause the running download and close
                        if (text.equals("\u53d6\u6d88")) {
                            FileDownloader.getImpl().pause(listener.downloadId);
                            // Closes the dialog owned by the listener's activity rather than this
                            // popup directly.
                            listener.activity.downloadDialog.popup.dismiss();
                        } else {
                            // Any label other than the cancel text starts a download through the
                            // activity.
                            UpDateActivity.startDownload(listener.activity);
                        }
                    }
                }
            });
            titleView = findViewById(R.id.tv_title);
            progressView = findViewById(R.id.tv_progress);
            sizeView = findViewById(R.id.tv_download_size);
            progressBar = findViewById(R.id.progress);
        }

        public void setButtonEnabled(boolean enabled) {
            if (buttonView == null) {
                return;
            }
            buttonView.setEnabled(enabled);
            if (enabled) {
                // The background follows the enabled state: blue when enabled, gray when disabled.
                buttonView.setBackgroundResource(R.drawable.bg_blue4);
            } else {
                buttonView.setBackgroundResource(R.drawable.bg_gray4);
            }
        }

        public void setButtonVisibility(int v) {
            if (buttonView == null) {
                return;
            }
            buttonView.setVisibility(v);
        }

        public void setOnClickCallBack(ClickCallback callback) {
            this.clickCallback = callback;
        }
    }
}
