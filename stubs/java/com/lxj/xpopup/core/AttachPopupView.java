// Stand-in for the XPopup library's AttachPopupView (com.lxj.xpopup), which is not served by any registry.
package com.lxj.xpopup.core;

import android.content.Context;

/**
 * Shows centred like the base class, whereas XPopup's AttachPopupView places itself next to an
 * anchor view.
 */
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }
}
