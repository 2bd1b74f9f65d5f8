// Stand-in for the countdown timer library's state (shrunk name h.a.a.d_2).
package h.a.a;

public enum d_2 {
    START, FINISH
}
