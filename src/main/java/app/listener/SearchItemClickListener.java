package app.listener;

import android.content.Intent;
import android.view.View;

import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.activity.SearchActivity;
import com.garrodex.whiteNoise.service.PlayService;

import whitenoise.audio.helper.AudioInfo;
import e.c.a.a.a.c_2;

public class SearchItemClickListener implements e.c.a.a.a.e.b {
    public final SearchActivity activity;
    public SearchItemClickListener(SearchActivity activity){
        this.activity = activity;
    }
    @Override
    public void f(c_2<?, ?> adapter, View view, int position) {
        // The element at this position in adapter.b_3 is cast to AudioInfo. Any other type throws
        // ClassCastException.
        AudioInfo songInfo = (AudioInfo) adapter.b_3.get(position);
        // Playback is started before the player screen is opened.
        PlayService.startPlay(activity,
                songInfo);
        Intent mainActivity4 = new Intent(
                activity,
                PlayerActivity.class);
        activity.startActivity(mainActivity4);
    }
}
