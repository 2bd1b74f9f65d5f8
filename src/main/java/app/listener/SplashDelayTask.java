/*
 * Opens HomeActivity from MainActivity after a one-second delay.
 */
package app.listener;

import android.content.Intent;

import com.garrodex.whiteNoise.activity.HomeActivity;
import com.garrodex.whiteNoise.activity.MainActivity;

/**
 * 欢迎页，延时1秒后进入主页
 */
public class SplashDelayTask implements Runnable {

    public final MainActivity activity;

    public SplashDelayTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Sleeps the running thread for 1000 ms; if interrupted, HomeActivity is never
            // started. MainActivity itself is not finished here.
            Thread.sleep(1000);
            activity.startActivity(new Intent(activity, HomeActivity.class));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
