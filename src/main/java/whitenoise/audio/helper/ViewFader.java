/*
 * Fades a view from fully transparent to opaque, making it visible as the animation starts and
 * keeping the final alpha after it ends.
 */
package whitenoise.audio.helper;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewFader {

    public void fadeIn(final View view, int duration) {
        // A null view or a negative duration does nothing; the int duration is widened for the
        // comparison and used as milliseconds.
        if (view != null && duration >= 0.0D) {
            AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
            anim.setDuration(duration);
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(anim);
        }
    }
}
