/*
 * Serves a list of prebuilt page views to a ViewPager. instantiateItem attaches the view for a
 * position to the container and returns it as the page key. destroyItem detaches that view again.
 * getCount reads the list size on every call.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {


    /**
     * The caller's list is kept by reference, and position indexes straight into it, so every
     * position passed in must be below its size.
     */
    public final List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        // The view is looked up by position instead of using object; both refer to the same view,
        // since instantiateItem returned it.
        container.removeView(views.get(position));

    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page view itself is returned as the key, which lets isViewFromObject match pages by identity.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Returning null gives every page no title.
        return null;
    }
}
