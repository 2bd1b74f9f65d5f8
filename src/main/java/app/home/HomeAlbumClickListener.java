/*
 * Opens the album screen for a tapped home-page category. The clicked item is treated as an
 * AudioCategory and published through the static HomeFragment.currentSong, and its name and
 * sortTitle go to VideoAlbumActivity as the "name" and "title" extras.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.garrodex.whiteNoise.activity.VideoAlbumActivity;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import ui.adapter.BaseAdapter2;
import whitenoise.audio.helper.AudioCategory;

public class HomeAlbumClickListener implements BaseAdapter2.OnItemClickListener {
    public final HomeFragment fragment;

    public HomeAlbumClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, Object o, int position) {
        // Throws ClassCastException if the adapter passes anything other than an AudioCategory.
        AudioCategory category = (AudioCategory) o;
        HomeFragment.currentSong = category;
        Intent i = new Intent(fragment.getContext(), VideoAlbumActivity.class);
        i.putExtra("name", category.name);
        i.putExtra("title", category.sortTitle);
        fragment.startActivity(i);
    }
}
