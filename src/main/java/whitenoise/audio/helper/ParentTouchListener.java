/*
 * On each touch event, tells the view's parent not to intercept the gesture and returns false, so
 * the view itself still handles the event.
 */
package whitenoise.audio.helper;

import android.view.MotionEvent;
import android.view.View;

import com.garrodex.whiteNoise.util.WhiteNoiseEditDialog;

public class ParentTouchListener implements View.OnTouchListener {

    public ParentTouchListener(WhiteNoiseEditDialog.NoiseListAdapter parentTouchListener_myView) {
    }

    @Override
    public boolean onTouch(View myView, MotionEvent demoMotionEvent) {
        myView.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
