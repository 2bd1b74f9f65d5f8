package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Pages come straight from the supplied list, which is kept by reference rather than copied.
 */
public class ViewPagerAdapter extends d.a0.a.a {


    public final List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void a(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        container.removeView(views.get(position));

    }

    @Override
    public int b() {
        return views.size();
    }

    @NonNull
    @Override
    public Object d(@NonNull ViewGroup container, int position) {
        // The page view itself is returned as the key, which lets e match pages by identity.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean e(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence c(int position) {
        // Pages have no titles.
        return null;
    }
}
