// Stand-in for the XPopup library's PositionPopupView (com.lxj.xpopup), which is not served by any registry.
package com.lxj.xpopup.core;

import android.content.Context;

public class PositionPopupView extends BasePopupView {

    public PositionPopupView(Context context) {
        super(context);
    }
}
