// Stand-in for the WheelView library's change listener (shrunk name e.d.a.a.b.a), which is not
// served by any registry. The stand-in wheel reports a picked position through d.
package e.d.a.a.b;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

public interface a {
    void a(WheelView view);

    void b(WheelView view, int offset);

    void c(WheelView view, int state);

    void d(WheelView view, int position);
}
