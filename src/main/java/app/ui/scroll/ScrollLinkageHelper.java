/*
 * Moves a content view, its header and footer by a scroll offset and drives fling animations into
 * the content view. findTouchedView descends the view tree to the view under a touch point,
 * canScrollUp and canScrollDown combine the enable flags with ScrollState on targetView, and
 * applyTranslation shifts views by a signed offset. prepareFling returns this helper as the
 * animator listener only when the content can still scroll that way, and onAnimationUpdate then
 * scrolls by the change between successive animated values.
 */
package app.ui.scroll;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.viewpager.widget.ViewPager;

import app.ui.api.NestedScrollChild;
import app.ui.listener.ScrollHost;
import app.ui.state.ScrollState;
import app.ui.util.ViewHitUtils;

public class ScrollLinkageHelper implements NestedScrollChild, ScrollHost, ValueAnimator.AnimatorUpdateListener {
    public View contentView;
    public View rootView;
    /**
     * Animated value of the previous step; prepareFling seeds it and each update advances it, so
     * every step scrolls only by the difference.
     */
    public int lastValue = 0;
    public View headerView, footerView;
    public ScrollState scrollState;
    public boolean enableUp, enableDown;
    public View targetView;

    public boolean canScrollUp() {
        return enableUp && scrollState.canScrollUp(targetView);
    }

    public boolean canScrollDown() {
        return enableDown && scrollState.canScrollDown(targetView);
    }

    // Walks the children from the top-most one down to find the view under the given point.
    public View findTouchedView(final View target, final PointF point, final View defaultView) {
        if (target instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) target;
            final PointF offsetPoint = new PointF();
            // Children are visited from the last index, the one drawn on top, and only the first
            // child hit decides the result; siblings underneath are not searched.
            for (int i = parent.getChildCount(); i > 0; ) {
                final View child = parent.getChildAt(--i);
                final boolean isHit = ViewHitUtils.hitTestChild(parent, child, point.x, point.y, offsetPoint);
                if (!isHit) continue;
                // A hit child that consumes touches is returned as is, except a ViewPager, which
                // is searched further so a view inside its page can be found.
                if (!(child instanceof ViewPager) && ViewHitUtils.isConsumingView(child))
                    return child;
                // The point moves into the child's coordinates for the recursive search and back
                // afterwards, so the caller's PointF comes out unchanged.
                point.offset(offsetPoint.x, offsetPoint.y);
                final View view = findTouchedView(child, point, defaultView);
                point.offset(-offsetPoint.x, -offsetPoint.y);
                return view;
            }
        }
        return defaultView;
    }

    public ScrollLinkageHelper(View view) {
        scrollState = new ScrollState();
        enableDown = true;
        enableUp = true;
        // All three start as the same view; headerView and footerView stay null until set from
        // outside.
        targetView = contentView = rootView = view;
    }

    // Moves the header or footer view when present, otherwise the whole root view.
    public void applyTranslation(int scrollY, final int headerId, final int footerId) {
        boolean handled = false;
        // An id of -1 skips that lookup. The header takes positive offsets and the footer negative
        // ones; the opposite sign clears translation left over from the other direction.
        if (headerId != -1) {
            final View headerView;
            if ((headerView = rootView.findViewById(headerId)) != null) {
                if (scrollY > 0) {
                    headerView.setTranslationY(scrollY);
                    handled = true;
                } else if (headerView.getTranslationY() > 0)
                    headerView.setTranslationY(0);
            }
        }

        if (footerId != -1) {
            final View footerView;
            if ((footerView = rootView.findViewById(footerId)) != null) {
                if (scrollY < 0) {
                    footerView.setTranslationY(scrollY);
                    handled = true;
                } else if (footerView.getTranslationY() < 0)
                    footerView.setTranslationY(0);
            }
        }

        // The root moves only when neither header nor footer took the offset, otherwise it is
        // reset to 0. Example: scrollY 40 with the header found moves the header by 40 and leaves
        // the root at 0, while scrollY -30 with footerId -1 moves the root by -30.
        if (!handled)
            rootView.setTranslationY(scrollY);
        else
            rootView.setTranslationY(0);

        // These fields move apart from the views found by id, clamped so the header never goes
        // below 0 and the footer never above 0.
        if (this.headerView != null)
            this.headerView.setTranslationY(Math.max(0, scrollY));
        if (this.footerView != null)
            this.footerView.setTranslationY(Math.min(0, scrollY));

    }

    /**
     * A positive value needs room to scroll up (canScrollVertically(-1)) and a negative one room
     * to scroll down; zero, a null content view or no room returns null.
     */
    public ValueAnimator.AnimatorUpdateListener prepareFling(final int value) {
        if (contentView == null || value == 0)
            return null;
        if ((value < 0 && contentView.canScrollVertically(1)) || (value > 0 && contentView.canScrollVertically(-1))) {
            // Seeding lastValue with the start value measures the first step from it, e.g. an
            // animator going from 200 to 180 first scrolls by -20 times the scale.
            lastValue = value;
            return this;
        }
        return null;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The cast expects an animator that produces Integer values.
        final int nowValue = (int) animation.getAnimatedValue();
        try {
            // The step is scaled by the content's scaleY; lists move their items through
            // scrollListBy, other views through scrollBy.
            final float dy = (nowValue - lastValue) * contentView.getScaleY();
            if (contentView instanceof AbsListView) {
                ((AbsListView) contentView).scrollListBy((int) dy);
            } else {
                contentView.scrollBy(0, (int) dy);
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        }
        // Updated even after a failed scroll, so the next step does not repeat the missed
        // distance.
        lastValue = nowValue;
    }
}
