/*
 * A click listener that holds its HomeFragment. Each click starts SearchActivity with an explicit
 * intent built from the fragment's context.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.garrodex.whiteNoise.activity.SearchActivity;
import com.garrodex.whiteNoise.fragment.HomeFragment;

/**
 * The search icon of the home page opens SearchActivity.
 */
public class SearchClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public SearchClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getContext(), SearchActivity.class));
    }
}
