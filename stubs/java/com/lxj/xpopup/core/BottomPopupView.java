// Stand-in for the XPopup library's BottomPopupView (com.lxj.xpopup), which is not served by any
// registry: the popup sits at the bottom of the window, full width.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/**
 * Sits at the bottom without XPopup's slide-up animation or drag-to-dismiss.
 */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}
