// Stand-in for the WheelView library's change listener
// (com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener), which is not served by any
// registry. The stand-in wheel reports a picked position through onWheelSelected.
package com.github.gzuliyujiang.wheelview.contract;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

public interface OnWheelChangedListener {
    void onWheelLoopFinished(WheelView view);

    void onWheelScrollStateChanged(WheelView view, int state);

    void onWheelScrolled(WheelView view, int offset);

    void onWheelSelected(WheelView view, int position);
}
