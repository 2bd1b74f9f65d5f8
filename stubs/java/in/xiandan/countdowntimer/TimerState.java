// Stand-in for the countdown timer library's state (in.xiandan.countdowntimer.TimerState).
package in.xiandan.countdowntimer;

public enum TimerState {
    START, FINISH
}
