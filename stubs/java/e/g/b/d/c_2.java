// Stand-in for the XPopup library's popup settings (shrunk name e.g.b.d.c_2), which is not served
// by any registry. Only the fields the callers set; a null field keeps the default (true).
package e.g.b.d;

public class c_2 {
    /** Dismiss on the back key. */
    public Boolean a;
    /** Dismiss on a touch outside the popup. */
    public Boolean b;
    /** Settings the callers set that this stand-in keeps but does not act on. */
    public Boolean d;
    public Boolean e;
    public Boolean f;
    public Boolean g;
}
