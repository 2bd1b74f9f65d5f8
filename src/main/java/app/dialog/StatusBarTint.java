/*
 * Recolours a browser screen's system bars to match the web page. When run, it samples one pixel
 * of the rendered WebView and animates the bars from the colour held in browser.requestCode to
 * that sample over 200 ms. At the end it stores the sample back and picks light or dark status bar
 * icons from the sample's brightness. It touches the window and starts an animator, so it has to
 * run on the UI thread.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.xieqing.yfoo.advertising.theme.Broswer;

public class StatusBarTint implements Runnable {

    public final Broswer browser;

    public StatusBarTint(Broswer browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        // Drawing the WebView into a 1×1 bitmap keeps only what lands at its top-left pixel, and
        // that pixel is taken as the page colour.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        browser.webView.draw(canvas);
        final int color = bitmap.getPixel(0, 0);
        System.err.println("color:"+color);
        // browser.requestCode holds the last colour applied, so each run animates from where the
        // previous run ended.
        ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), browser.requestCode, color);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                System.err.println("update:" + color);
                int animatedValue = (Integer) animation.getAnimatedValue();
                int currentApiVersion = android.os.Build.VERSION.SDK_INT;
                System.err.println("setStatusBarColor:" + animatedValue);
                browser.getWindow().setStatusBarColor(animatedValue);
                // The navigation bar colour follows only on API 27 and up, and its divider only on
                // API 28 and up.
                if (currentApiVersion >= Build.VERSION_CODES.O_MR1) {
                    if (currentApiVersion >= Build.VERSION_CODES.P) {
                        browser
                                .getWindow().
                                setNavigationBarDividerColor(animatedValue);
                    }
                    browser.getWindow().setNavigationBarColor(animatedValue);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int currentApiVersion = android.os.Build.VERSION.SDK_INT;
                browser.requestCode = color;
                // The weights sum to 1, so darkness runs from 0 to 1. Pure red gives 1 − 0.259 =
                // 0.741, which takes light icons. Pure green gives 1 − 0.667 = 0.333, which takes
                // dark icons.
                double darkness = 1 - (0.259 * Color.red(color) + 0.667 * Color.green(color) + 0.074 * Color.blue(color)) / 255;
                if (color == Color.BLACK) {
                    darkness = 1.0d;
                } else if (color == Color.WHITE || color == Color.TRANSPARENT) {
                    darkness = 0.0d;
                }
                boolean collapseStatusBarIcon = darkness > 0.4;
                if (collapseStatusBarIcon) {
                    // dark background: light status bar icons
                    if (currentApiVersion >= Build.VERSION_CODES.M) {
                        // Passing 0 clears every system UI flag on the decor view, not just the
                        // light status bar flag.
                        browser.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                } else {
                    // light background: dark status bar icons
                    if (currentApiVersion >= Build.VERSION_CODES.M) {
                        browser.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        });
        anim.setDuration(200);
        anim.start();
    }
}
