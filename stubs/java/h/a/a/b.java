// Stand-in for the countdown timer library's tick task (shrunk name h.a.a.b): posts the time left
// to the listener on the main thread, then counts down by one interval; stops after 0. A countdown
// stopped in between reports nothing more.
package h.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

public class b extends TimerTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final a timer;

    public b(a timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        final long left = Math.max(0, timer.e);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (timer.f != null && (timer.g == d_2.START || left == 0)) {
                    timer.f.a(left);
                }
            }
        });
        if (left == 0) {
            timer.a(false);
        } else {
            timer.e = left - timer.d;
        }
    }
}
