/*
 * Static touch helpers for custom parents. One maps a point from the parent's coordinates to a
 * child's and tests it against the child's bounds. The other decides whether a view would handle a
 * touch itself.
 */
package app.ui.util;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hit tests of a point against a parent's children.
 */
public class ViewHitUtils {

    /**
     * Whether the point (in the parent's coordinates) lies inside the visible child. The offset
     * that moves the point into the child's coordinates is written to outOffset.
     */
    public static boolean hitTestChild(ViewGroup parent, View child, float x, float y, PointF outOffset) {
        // The offset includes the parent's own scroll. Example: scrollY 100 and a child top of 300
        // give -200, so y 350 maps to 150 inside the child.
        outOffset.set(parent.getScrollX() - child.getLeft(), parent.getScrollY() - child.getTop());
        float localX = x + outOffset.x;
        float localY = y + outOffset.y;
        // Bounds are half-open, so a point exactly at the child's width or height counts as
        // outside.
        return child.getVisibility() == View.VISIBLE
                && localX >= 0 && localY >= 0 && localX < child.getWidth() && localY < child.getHeight();
    }

    /**
     * Whether the view takes touches itself: it is clickable or can scroll vertically.
     */
    public static boolean isConsumingView(View view) {
        return view.isClickable() || view.isLongClickable()
                || view.canScrollVertically(1) || view.canScrollVertically(-1);
    }
}
