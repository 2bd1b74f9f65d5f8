/*
 * A LinearLayoutManager, vertical by default, that reports it cannot scroll vertically, so its
 * RecyclerView does not scroll items itself.
 */
package app.home;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garrodex.whiteNoise.fragment.HomeFragment;

public class NonScrollingLinearLayoutManager extends LinearLayoutManager {
    /**
     * The fragment argument is ignored; only the context is passed on.
     */
    public NonScrollingLinearLayoutManager(HomeFragment fragment, Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
