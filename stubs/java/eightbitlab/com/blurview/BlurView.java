// Stand-in for BlurView (eightbitlab.com.blurview), which no registry serves. A FrameLayout that
// keeps the blur settings its caller chains and draws its children as they are, without blurring.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    public ViewGroup rootView;
    public Drawable frameClearDrawable;
    public RenderScriptBlur blurAlgorithm;
    public float blurRadius;
    public boolean blurAutoUpdate;
    public boolean hasFixedTransformationMatrix;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view whose content would be blurred behind this one. */
    public BlurView setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable drawable) {
        this.frameClearDrawable = drawable;
        return this;
    }

    public BlurView setBlurAlgorithm(RenderScriptBlur algorithm) {
        this.blurAlgorithm = algorithm;
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        this.blurRadius = radius;
        return this;
    }

    public BlurView setBlurAutoUpdate(boolean enabled) {
        this.blurAutoUpdate = enabled;
        return this;
    }

    public BlurView setHasFixedTransformationMatrix(boolean fixed) {
        this.hasFixedTransformationMatrix = fixed;
        return this;
    }
}
