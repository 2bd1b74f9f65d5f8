// Stand-in for the countdown timer library (shrunk name h.a.a), which is not served by any
// registry: a java.util.Timer ticks every d ms (task h.a.a.b) and hands the time left to the
// listener f on the main thread, down to 0.
package h.a.a;

import java.util.Timer;

public class a {
    public Timer a;
    /** Time left in ms. */
    public long e;
    /** Tick interval in ms. */
    public long d;
    public c_2 f;
    public d_2 g;

    public a(long millisInFuture, long countDownInterval) {
        this.e = millisInFuture;
        this.d = countDownInterval;
    }

    /** Stops the countdown; the caller's flag is accepted and has no further effect here. */
    public void a(boolean reset) {
        if (a != null) {
            a.cancel();
            a = null;
        }
        g = d_2.FINISH;
    }
}
