// Stand-in for the XPopup library's CenterPopupView (com.lxj.xpopup), which is not served by any registry.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }
}
