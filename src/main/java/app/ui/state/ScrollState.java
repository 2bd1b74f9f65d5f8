/*
 * Null-tolerant wrappers around View.canScrollVertically, where -1 checks upward and 1 downward. A
 * null view counts as unable to scroll.
 */
package app.ui.state;

import android.view.View;

/**
 * Whether a view has room left to scroll towards its top or its bottom.
 */
public class ScrollState {

    public boolean canScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }

    public boolean canScrollDown(View view) {
        return view != null && view.canScrollVertically(1);
    }
}
