/*
 * A grid layout manager whose vertical scrolling can be turned off at runtime through a public
 * flag.
 */
package com.garrodex.whiteNoise.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 是否允许纵向滑动
    public boolean scrollEnabled=true;

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled&&super.canScrollVertically();
    }
}
