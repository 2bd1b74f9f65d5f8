// Stand-in for the countdown timer library (in.xiandan.countdowntimer), which is not served by any
// registry: a java.util.Timer ticks every mCountDownInterval ms (the task from createTimerTask)
// and hands the time left to the listener on the main thread, down to 0.
package in.xiandan.countdowntimer;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimerSupport {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Timer mTimer;
    /** Time left in ms. */
    public long mMillisUntilFinished;
    /** Tick interval in ms. */
    public long mCountDownInterval;
    public OnCountDownTimerListener mOnCountDownTimerListener;
    public TimerState mTimerState;

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.mMillisUntilFinished = millisInFuture;
        this.mCountDownInterval = countDownInterval;
    }

    /** Stops the countdown. */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimerState = TimerState.FINISH;
    }

    /**
     * Each tick posts the time left to the listener on the main thread, then counts down by one
     * interval; it stops after 0. A countdown stopped in between reports nothing more.
     */
    public TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                final long left = Math.max(0, mMillisUntilFinished);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnCountDownTimerListener != null && (mTimerState == TimerState.START || left == 0)) {
                            mOnCountDownTimerListener.onTick(left);
                        }
                    }
                });
                if (left == 0) {
                    stop();
                } else {
                    mMillisUntilFinished = left - mCountDownInterval;
                }
            }
        };
    }
}
