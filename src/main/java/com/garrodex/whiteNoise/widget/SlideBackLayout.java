/*
 * Takes over a downward drag on the wrapped screen and moves myRootView down with the finger,
 * clamped between 0 and maxOffset. On release it either finishes the activity or animates back to
 * 0. onInterceptTouchEvent records the down point and decides when a drag starts, and onTouchEvent
 * measures from that same point, so both rely on the down recorded there. maxOffset,
 * closeThreshold and myRootView must be set before the first drag; maxOffset defaults to 0, which
 * clamps every drag to no movement.
 */
package com.garrodex.whiteNoise.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住Activity的根布局，向下拖动时根布局跟随移动，松手时超过closeThreshold就关闭Activity，否则回弹。
 * The activity takes its decorView's child out and puts it in here (myRootView), then sets
 * maxOffset and closeThreshold from the screen height.
 */
public class SlideBackLayout extends FrameLayout {

    public final Activity activity;
    public ViewGroup decorView;
    public View myRootView;
    /** Largest drag distance in px. */
    public int maxOffset;
    /** Share of the screen height to drag past before release closes the activity. */
    public float closeRatio = 0.3f;
    public float closeThreshold;

    /**
     * Minimum movement in px before a drag counts, taken from the system's scaled touch slop.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True from the move that passes the slop until release. While it is true, the gesture is
     * routed to onTouchEvent instead of the children.
     */
    private boolean dragging;

    /**
     * @param contentView the activity's content view, which ends up inside myRootView
     */
    public SlideBackLayout(Activity activity, View contentView) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the down point fixed even as myRootView moves under
                // the finger.
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                // 只拦截向下、以竖直方向为主的拖动
                if (dy > touchSlop && dy > Math.abs(ev.getRawX() - downX)) {
                    dragging = true;
                }
                break;
        }
        // Once this returns true, the children receive ACTION_CANCEL and later events come to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the gesture here when no child has taken it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with maxOffset 1000, a finger 1200 px below the down point gives 1000,
                // and a finger above the down point gives 0.
                float offset = Math.max(0, Math.min(maxOffset, ev.getRawY() - downY));
                myRootView.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a translation strictly greater than closeThreshold finishes the activity; a
                // release exactly at the threshold springs back.
                if (myRootView.getTranslationY() > closeThreshold) {
                    activity.finish();
                } else {
                    // 回弹
                    ValueAnimator back = ValueAnimator.ofFloat(myRootView.getTranslationY(), 0);
                    back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            myRootView.setTranslationY((Float) animation.getAnimatedValue());
                        }
                    });
                    back.start();
                }
                return true;
        }
        // Other actions, such as extra pointers, fall through to FrameLayout's default handling.
        return super.onTouchEvent(ev);
    }
}
