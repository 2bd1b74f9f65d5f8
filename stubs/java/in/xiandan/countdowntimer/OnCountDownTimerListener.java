// Stand-in for the countdown timer library's tick listener
// (in.xiandan.countdowntimer.OnCountDownTimerListener).
package in.xiandan.countdowntimer;

public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);
}
