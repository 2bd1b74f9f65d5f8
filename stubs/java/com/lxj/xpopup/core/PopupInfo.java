// Stand-in for the XPopup library's popup settings (com.lxj.xpopup.core.PopupInfo), which is not
// served by any registry. Only the fields the callers set; a null field keeps the default (true).
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean isDismissOnBackPressed;
    public Boolean isDismissOnTouchOutside;
    /** Settings the callers set that this stand-in keeps but does not act on. */
    public Boolean d;
    public Boolean e;
    public Boolean f;
    public Boolean g;
}
