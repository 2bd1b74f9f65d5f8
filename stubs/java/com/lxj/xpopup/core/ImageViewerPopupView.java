// Stand-in for the XPopup library's ImageViewerPopupView (com.lxj.xpopup), which is not served by any registry.
package com.lxj.xpopup.core;

import android.content.Context;

/**
 * Inflates nothing and holds no images, so it shows an empty dialog, unlike XPopup's paging image
 * viewer.
 */
public class ImageViewerPopupView extends BasePopupView {

    public ImageViewerPopupView(Context context) {
        super(context);
    }
}
