/*
 * A MyGridLayoutManager that reports it cannot scroll vertically, so its RecyclerView never
 * scrolls itself up or down.
 */
package app.home;

import android.content.Context;

import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.widget.MyGridLayoutManager;

public class NonScrollingGridLayoutManager extends MyGridLayoutManager {
    /**
     * The fragment argument is unused; only context and spanCount reach the superclass.
     */
    public NonScrollingGridLayoutManager(HomeFragment fragment, Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
