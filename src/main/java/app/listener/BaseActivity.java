/*
 * Base for the app's screens: it hides the action bar, records each live instance in a shared
 * static list, and starts PlayService on creation. A PlayServiceConnection fills playService and
 * playBinder from the binder it receives, then forwards connect and disconnect events to an
 * optional PlayServiceListener. onDestroy unbinds whatever serviceConnection holds. Helpers show
 * and dismiss a loading dialog kept in loadingDialog, show plain toasts, tint the status bar, and
 * estimate from display heights whether a navigation bar is present.
 */
package app.listener;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.LoadingDialog;
import app.playback.PlayServiceBinder;
import app.playback.PlayServiceListener;
import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.service.PlayService;
import whitenoise.audio.helper.CustomToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 封装播放服务
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by PlayServiceConnection when the service connects and set to null on disconnect, so it
     * is null until a connection completes.
     */
    public PlayService playService;
    // 播放服务绑定器
    public PlayServiceBinder playBinder;
    /**
     * Passed to unbindService in onDestroy; it must be the object used for binding, or unbinding
     * throws and the exception is ignored.
     */
    public PlayServiceConnection serviceConnection;
    public LoadingDialog loadingDialog;

    // 自定义Toast
    public CustomToast toast;
    /**
     * Shared by all subclasses; each activity is added in onCreate and removed in onDestroy.
     */
    public static List<Activity> activities = new ArrayList<>();

    /**
     * 自定义服务连接
     */
    public class PlayServiceConnection implements ServiceConnection {

        public PlayServiceListener listener;

        /**
         * 用户自定义的listener
         */
        public PlayServiceConnection(PlayServiceListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String message = "onServiceConnected--->" + service + "回调";
            // The cast only works when the service returns a PlayServiceBinder, which reaches the
            // service through serviceRef.
            PlayServiceBinder binder = (PlayServiceBinder) service;
            // 初始化播放服务和绑定器
            playService = binder.serviceRef.get();
            // Throws if serviceRef no longer yields a service, so the fields below are never
            // filled from a null service.
            Objects.requireNonNull(playService);
            if (listener != null) {
                try {
                    // Adding the listener to PlayService.queue registers it with the service; any
                    // failure to add is swallowed and the connection continues.
                    PlayService.queue.add(listener);
                } catch (Exception e) {
                }
            }
            // playService and playBinder are both set before the listener runs, so its
            // onServiceConnected can use them.
            playBinder = binder;
            if (listener != null) {
                listener.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String message = "onServiceDisconnected--->" + name + "回调";
            // Only playService is cleared; playBinder keeps the old binder.
            playService = null;
            if (listener != null) {
                listener.onServiceDisconnected(name);
            }
        }
    }

    /**
     * 显示加载中提示框
     * loadingDialog
     */
    public void showLoading(String tipText) {
        //把dialog_loading布局赋值给view对象
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        //实例化加载弹窗
        LoadingDialog loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
        //获取到dialog_loading布局的TextView用来设置提醒的文字提示
        TextView text = view.findViewById(R.id.tipTextView);
        //调用TextView的setText()方法，将提醒的文字内容设置给显示在dialog_loading布局上的TextView
        text.setText(tipText);
        loadingDialog.setContentView(view);
        //弹窗可取消
        loadingDialog.setCancelable(true);
        //点击外部空白处弹窗消失
        loadingDialog.setCanceledOnTouchOutside(true);
        // Each call creates a new dialog and replaces this field, so dismissLoading closes only
        // the most recent one.
        this.loadingDialog = loadingDialog;
        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hiding happens before super.onCreate; with no support action bar nothing is hidden.
        if (getSupportActionBar() != null)
            //去掉顶部标题栏
            getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        activities.add(this);
        // 启动播放服务
        startPlayService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal happens even if unbinding below fails.
        activities.remove(this);
        //解绑播放服务
        try {
            // Any exception ends the try: if unbinding throws, for instance when nothing was
            // bound, playService.onDestroy is skipped; a null playService is likewise ignored.
            unbindService(serviceConnection);
            playService.onDestroy();
        } catch (Exception ignore) {
        }
    }

    public void showToast(String text) {
        // A plain system toast, unlike the CustomToast kept in the toast field.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭加载中提示框
     * loadingDialog
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 启动播放服务
     */
    public void startPlayService() {
        startService(new Intent(this, PlayService.class));
    }


    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds drawn for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        //恢复默认的状态栏显示
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // android.R.id.content holds the layout given to setContentView; its first child is that
        // layout's root.
        ViewGroup mContentView = window.findViewById(android.R.id.content);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            //注意不是设置 ContentView 的 FitsSystemWindows, 而是设置 ContentView 的第一个子 View . 使其不为系统 View 预留空间 .
            mChildView.setFitsSystemWindows(false);
            // Re-applies window insets so the fitsSystemWindows change takes effect at once.
            mChildView.requestApplyInsets();
        }
    }


    /**
     * @param isLight true 则会呈现黑色的字体
     */
    public void setLightStatusBar(boolean isLight) {
        // setSystemUiVisibility replaces all flags, so either branch also clears any other
        // visibility flags set earlier.
        if (isLight) {
            //改变为黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            //改变回系统默认字体Color
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 虚拟键是否存在
     */
    public boolean hasNavigationBar() {
        int version = Build.VERSION.SDK_INT;
        // On devices of one manufacturer, a nonzero force_fsg_nav_bar global setting makes this
        // return false immediately.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            if (Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                return false;
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include system decorations, while getMetrics below gives the height
        // available to the app; the difference covers the status bar plus any navigation bar.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int heightPixels = dm.heightPixels;
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels2 = dm.heightPixels;
        int heightDifference = heightPixels - heightPixels2;
        // Stays 0 if reflection fails, in which case any height difference at all counts as a
        // navigation bar.
        int resourceStatusId = 0;
        int resourceNaVId;
        // Before Android Q the status bar height id is read by reflection from the internal dimen
        // class; from Q on it is looked up by name.
        if (version < Build.VERSION_CODES.Q) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
                resourceStatusId = getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            resourceNaVId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            resourceStatusId = getResources().getDimensionPixelSize(resourceNaVId);
        }
        // Example: real height 2340 and usable 2208 give a difference of 132; minus a 66-pixel
        // status bar leaves 66 > 0, so true. A difference equal to the status bar height gives
        // false.
        return heightDifference - resourceStatusId > 0;
    }
}
