/*
 * Draws RIPPLE_COUNT white rings behind the children, each growing from half to full radius while
 * fading over a 3-second loop. startRipple must run before start(), since start() uses the
 * animator it creates; each animator update stores fraction and invalidates, and onDraw turns that
 * one value into every ring.
 */
package com.garrodex.whiteNoise.widget.timerView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 白噪音播放动画：包住播放按钮，播放时向外扩散的圆环。
 * startRipple creates the looping animator and starts it; animator.end() with running = false
 * stops it, and start() starts it again.
 */
public class RippleWrapper extends RelativeLayout {

    public static final int RIPPLE_COUNT = 3;
    public ValueAnimator animator;
    public boolean running;
    private float fraction;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RippleWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A RelativeLayout is a ViewGroup, which skips onDraw by default; without this call the
        // rings are never drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void startRipple() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        start();
    }

    public void start() {
        // The running check stops a second call from restarting the animator; running also gates
        // onDraw, so nothing is drawn while it is false.
        if (!running) {
            running = true;
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // 每个圆环相差1/3周期，由内向外变大变淡
            float f = (fraction + (float) i / RIPPLE_COUNT) % 1f;
            // For fraction 0.5, ring 1 has f 0.833, so alpha 42 and radius 0.92 × maxRadius; ring
            // 2 has f 0.167, so alpha 212 and radius 0.58 × maxRadius.
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.5f + 0.5f * f), paint);
        }
    }
}
