/*
 * Hides PlayerActivity's recyclerView five seconds after the task starts, blocking whatever thread
 * runs it.
 */
package app.listener;

import android.view.View;

import com.garrodex.whiteNoise.activity.PlayerActivity;

/**
 * 5秒后隐藏列表
 */
public class HidePlayerHintTask implements Runnable {

    public final PlayerActivity activity;

    public HidePlayerHintTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Blocks this thread for 5000 ms, then posts the change to the view's UI thread, where
            // views must be touched; if interrupted, the list stays visible.
            Thread.sleep(5000);
            activity.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    activity.recyclerView.setVisibility(View.INVISIBLE);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
