/*
 * A video view that sizes itself to the space its parent offers, ignoring the video's own aspect
 * ratio, so the video stretches to fill that area.
 */
package com.garrodex.whiteNoise.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * 自定义view重写onMeasure设置视频背景
 */
public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // getDefaultSize(0, spec) returns the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED; e.g. a 1080x2340 match_parent slot measures 1080x2340 whatever the video's
        // shape.
        int widthVideo = FullScreenVideoView.getDefaultSize(0, widthMeasureSpec);
        int heightVideo = FullScreenVideoView.getDefaultSize(0,heightMeasureSpec);
        setMeasuredDimension(widthVideo, heightVideo);
    }
}
