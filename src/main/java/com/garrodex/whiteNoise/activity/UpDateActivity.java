/*
 * Shows an update prompt filled from the launching intent, downloads the new package and opens it
 * for installing. onCreate reads the link, text, version name and two flags; CopyLinkClickListener
 * and UpdateClickListener receive this activity. startDownload writes to apkPath, the same path
 * installApk later opens. The back key is consumed, and a forced update hides the close button.
 * installApk first tries a FileProvider or file URI and, on any exception, picks a viewer by the
 * file's extension.
 */
package com.garrodex.whiteNoise.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.app.App;
import com.garrodex.whiteNoise.util.DownloadDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import app.listener.CopyLinkClickListener;
import app.listener.DownloadListener;
import app.listener.UpdateDialogListener;
import app.whitenoise.core.ui.UpdateClickListener;

import java.io.File;

public class UpDateActivity extends Activity {

    /**
     * Fixed at construction; startDownload writes here and installApk reads from here, so both use
     * the same file.
     */
    public final String apkPath;
    /**
     * Set from the "isLinearChain" extra, false when that extra is absent.
     */
    public boolean linearChain = false;
    /**
     * onCreate replaces this with the "link" extra, which is null when that extra is missing.
     */
    public String downloadLink = "";
    public ImageView closeButton;//关闭
    public TextView copyButton;
    public TextView contentView;//升级内容说明
    public TextView updateButton;//立即升级按钮
    public TextView versionView;//版本号
    public DownloadDialog downloadDialog;//下载进度弹窗

    /**
     * The constructor runs before the activity has a context of its own, so App.appContext
     * supplies the directories. External app storage is used when it is mounted or not removable,
     * and internal files otherwise; for example, mounted storage gives getExternalFilesDir(null)'s
     * path plus "/白噪音.apk".
     */
    public UpDateActivity() {
        Context context = App.appContext;
        String state = Environment.getExternalStorageState();
        String path;
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                !Environment.isExternalStorageRemovable()) {
            path = context.getExternalFilesDir(null).getPath();
        } else {
            path = context.getFilesDir().getPath();
        }
        apkPath = path + "/白噪音" + ".apk";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it does not finish the activity; all other keys
        // take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finish(@Nullable View view) {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up);

        closeButton = findViewById(R.id.img_close);
        copyButton = findViewById(R.id.tv_copy);
        copyButton.setOnClickListener(new CopyLinkClickListener(this));
        versionView = findViewById(R.id.tv_version);
        contentView = findViewById(R.id.tv_content);
        updateButton = findViewById(R.id.tv_update);
        updateButton.setOnClickListener(new UpdateClickListener(this));

        // Any exception while reading extras is swallowed, leaving each field at whatever it
        // already held.
        try {
            if (getIntent() != null) {
                Intent intent = getIntent();
                downloadLink = intent.getStringExtra("link");
                String contentStr = intent.getStringExtra("content");
                contentView.setText(contentStr);
                String versionStr = intent.getStringExtra("versionsName");
                versionView.setText(versionStr);
                // The update counts as forced when this extra is absent, which hides the close
                // button.
                boolean isForcedUpdating = intent.getBooleanExtra("isForcedUpdating",
                        true);
                linearChain = intent.getBooleanExtra("isLinearChain",
                        false);
                if (isForcedUpdating) {

                    closeButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Downloads downloadLink to apkPath, reporting to the download dialog, whose button can then
     * pause this download.
     */
    public static void startDownload(UpDateActivity activity) {
        // Precondition: downloadDialog must already be set. setForceReDownload(true) makes
        // FileDownloader fetch the file again even if one already exists at apkPath. The listener
        // and the dialog callback are attached before start.
        BaseDownloadTask task = FileDownloader.getImpl().create(activity.downloadLink)
                .setPath(activity.apkPath)
                .setForceReDownload(true)
                .setListener(new DownloadListener(activity, activity.downloadDialog));
        activity.downloadDialog.popup.setOnClickCallBack(new UpdateDialogListener(activity, task.getId()));
        task.start();
    }

    public static void installApk(UpDateActivity activity) {
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (sdkVersion >= Build.VERSION_CODES.N) {
                // setFlags replaces all flags, so this branch carries only the read grant and not
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = activity.getPackageName() + ".fileProvider";
                File file = new File(activity.apkPath);
                Uri apkUri = FileProvider.getUriForFile(activity, authority, file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(activity.apkPath)), "application/vnd.android" +
                        ".package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // If no app can handle the intent, startActivity throws, and the catch below runs the
            // fallback.
            activity.startActivity(intent);
        } catch (Exception e) {
            //不能正常打开就打开任意文件模式
            String TAG = "" + ("运行时错误: " + e);
            String f = activity.apkPath;
            // A fresh VmPolicy builder turns on no checks, so on N and later the file URIs built
            // below are not rejected.
            if (sdkVersion >= Build.VERSION_CODES.N) {
                StrictMode.setVmPolicy(new
                        StrictMode.VmPolicy.Builder().build());
            }
            File file = new File(f);
            Intent intent = null;
            if (file != null && file.exists() && !file.isDirectory()) {/* 取得扩展名 */
                String end = file.getName().substring(file.getName().lastIndexOf(".") + 1,
                        file.getName().length()).toLowerCase(); /* 依扩展名的类型决定MimeType */
                // Each branch differs only in flags, extras and MIME type; all of them use a file
                // URI for the same path.
                if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("oneshot", 0);
                    intent.putExtra("configchange", 0);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "audio/*");
                } else if (end.equals("3gp") || end.equals("mp4")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("oneshot", 0);
                    intent.putExtra("configchange", 0);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "video/*");
                } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "image/*");
                } else if (end.equals("apk")) {
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else if (end.equals("ppt")) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                } else if (end.equals("xls")) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                } else if (end.equals("doc")) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "application/msword");
                } else if (end.equals("pdf")) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "application/pdf");
                } else if (end.equals("chm")) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "application/x-chm");
                } else if (end.equals("txt")) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "text/plain");
                } else {
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(new File(f));
                    intent.setDataAndType(uri, "*/*");
                }
            }
            // Nothing is launched when the file is missing or is a directory; the user is told.
            if (intent != null) {
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "安装失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
