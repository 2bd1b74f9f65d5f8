/*
 * Loads a home pager tab's content the first time that tab is selected. Page 1 asks the fragment
 * to load categories. Page 2 empties videoAdapter, shows the loading indicator and fetches
 * ApiConfig.allVideoUrl with a SortListCallback. fragment.categoryIndexes is keyed by page
 * position and records pages already loaded, so reselecting them fetches nothing; other positions
 * do nothing.
 */
package app.home;

import androidx.viewpager.widget.ViewPager;

import app.adapter.AlbumListAdapter;
import app.config.ApiConfig;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import whitenoise.audio.helper.HttpLoader;

import java.util.Objects;

public class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    public final HomeFragment fragment;

    public HomePageChangeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            if (!fragment.categoryIndexes.containsKey(position)) {
                fragment.loadCategories();
                // The page is marked as soon as its load starts, not when it ends, so a later
                // visit never starts a second load.
                fragment.categoryIndexes.put(position, position+"");
            }
        } else if (position == 2) {
            if (!fragment.categoryIndexes.containsKey(position)) {
                AlbumListAdapter adapter = fragment.videoAdapter;
                // This is outside the try, so a null adapter throws NullPointerException out of
                // onPageSelected.
                Objects.requireNonNull(adapter);
                try {
                    int count = adapter.getItemCount();
                    if (count!=0) {
                        // Walks from the last index down so each removal leaves the indexes still
                        // to visit in place. With 3 items it reads 2, 1, 0 and notifies the
                        // adapter after every removal.
                        for (int i = count-1;i>=0;i--) {
                            Object item;
                            if (adapter.getItemCount() == 0) {
                                item = null;
                            } else {
                                item = adapter.data.get(i);
                            }
                            if (item != null) {
                                // The item object is passed, so remove drops the first equal
                                // element rather than index i.
                                adapter.data.remove(item);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                }
                fragment.showLoading(fragment.getContext());
                new HttpLoader().fetch(ApiConfig.allVideoUrl, new SortListCallback(fragment));
                fragment.categoryIndexes.put(position, position+"");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
