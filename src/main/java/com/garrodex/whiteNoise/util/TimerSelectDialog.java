/*
 * Lets the user pick an hour and minute on two wheels in a bottom sheet and starts a playback
 * timer for that span. The inner popup writes the picked wheel positions into the outer dialog's
 * fields, and the start button turns them into milliseconds. That value is kept in a static field
 * and passed to the PlaybackManager behind managerRef, which must be set before start is tapped.
 */
package com.garrodex.whiteNoise.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.garrodex.whiteNoise.R;

import app.playback.PlaybackManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TimerSelectDialog {

    public final Context context;
    public final TimerSelectDialog.CommentPopup popup;
    /**
     * Wheel positions equal the numbers shown, because item i of each list holds the text of i.
     */
    public int selectedHour = 0;
    public int selectedMinute = 0;
    /**
     * Static, so the last chosen duration is shared across every dialog instance; the stop button
     * only resets it to 0.
     */
    public static long timerMillis;
    /**
     * Held weakly; if the manager is gone or was never set, get() returns null and tapping start
     * throws.
     */
    public WeakReference<PlaybackManager> managerRef;

    public interface SelectListener {
    }

    public TimerSelectDialog(Context context) {
        this.context = context;
        this.popup = new TimerSelectDialog.CommentPopup(context);
    }

    /**
     * A non-static inner class, so its listeners can write the outer dialog's selection fields.
     */
    public class CommentPopup extends BottomPopupView {

        public CommentPopup(Context context) {
            super(context);
        }

        @Override
        public int getImplLayoutId() {
            return R.layout.dialog_time_select;
        }

        @Override
        public void onCreate() {
            super.onCreate();

            WheelView hour = findViewById(R.id.wheel_view);
            WheelView minute = findViewById(R.id.wheel_view2);

            List<String> list = new ArrayList<>();
            List<String> list2 = new ArrayList<>();
            // Hours 0 to 23 and minutes 0 to 59, so the longest timer is 23 h 59 min.
            for (int i = 0; i < 24; i++) {
                list.add(i + "");
            }
            for (int i = 0; i < 60; i++) {
                list2.add(i + "");
            }

            hour.setData(list);
            hour.setOnWheelChangedListener(new OnWheelChangedListener() {
                @Override
                public void onWheelLoopFinished(WheelView view) {

                }

                @Override
                public void onWheelScrollStateChanged(WheelView view, int state) {

                }

                @Override
                public void onWheelScrolled(WheelView view, int offset) {

                }

                @Override
                public void onWheelSelected(WheelView view, int position) {
                    selectedHour = position;
                }
            });

            minute.setData(list2);
            minute.setOnWheelChangedListener(new OnWheelChangedListener() {
                @Override
                public void onWheelLoopFinished(WheelView view) {

                }

                @Override
                public void onWheelScrollStateChanged(WheelView view, int state) {

                }

                @Override
                public void onWheelScrolled(WheelView view, int offset) {

                }

                @Override
                public void onWheelSelected(WheelView view, int position) {
                    selectedMinute = position;
                }
            });

            TextView stop = findViewById(R.id.tv_stop);
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timerMillis = 0;
                }
            });

            TextView start = findViewById(R.id.tv_start);
            start.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both products stay within int range (23 * 3,600,000 = 82,800,000); picking 1
                    // and 30 gives 3,600,000 + 1,800,000 = 5,400,000 ms.
                    long hourMillis = selectedHour * 3600 * 1000;
                    long minuteMillis = selectedMinute * 60 * 1000;
                    timerMillis = hourMillis + minuteMillis;
                    //启动计时器
                    managerRef.get().startTimer(timerMillis, 1000L);
                    dismiss();
                }
            });
        }

        public void setOnClickListener(SelectListener selectListener) {

        }
    }
}
