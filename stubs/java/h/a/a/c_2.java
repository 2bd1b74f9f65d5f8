// Stand-in for the countdown timer library's tick listener (shrunk name h.a.a.c_2).
package h.a.a;

public interface c_2 {
    void a(long millisLeft);
}
