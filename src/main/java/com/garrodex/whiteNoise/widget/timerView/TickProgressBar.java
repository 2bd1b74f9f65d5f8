/*
 * Draws TICK_COUNT radial ticks around the view's centre. The first ticks, in the share that
 * progress is of maxProgress, are white and the rest grey; both setters invalidate, so the ring
 * redraws at once.
 */
package com.garrodex.whiteNoise.widget.timerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 刻度进度条：一圈刻度，进度以内的刻度亮起。
 */
public class TickProgressBar extends View {

    public static final int TICK_COUNT = 60;
    public int maxProgress = 100;
    public int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TickProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        float inner = outer * 0.9f;
        // Integer division rounds down: progress 50 of 100 lights 30 ticks and 1 of 100 lights
        // none. Progress above maxProgress lights all, and a maxProgress of 0 or below lights none
        // instead of dividing by zero.
        int lit = maxProgress <= 0 ? 0 : TICK_COUNT * progress / maxProgress;
        for (int i = 0; i < TICK_COUNT; i++) {
            paint.setColor(i < lit ? Color.WHITE : Color.GRAY);
            double angle = 2 * Math.PI * i / TICK_COUNT;
            float sin = (float) Math.sin(angle);
            // Negating cosine puts tick 0 at the top, and later ticks go clockwise because the
            // screen's y axis points down.
            float cos = (float) -Math.cos(angle);
            canvas.drawLine(cx + inner * sin, cy + inner * cos, cx + outer * sin, cy + outer * cos, paint);
        }
    }
}
