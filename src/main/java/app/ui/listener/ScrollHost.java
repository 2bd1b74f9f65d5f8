/*
 * Interface for a view that shifts its parts by a scroll offset and supplies an animator listener
 * for flings.
 */
package app.ui.listener;

import android.animation.ValueAnimator;

/**
 * Moves its views by a scroll offset and drives fling scrolling.
 */
public interface ScrollHost {

    void applyTranslation(int scrollY, int headerId, int footerId);

    ValueAnimator.AnimatorUpdateListener prepareFling(int value);
}
