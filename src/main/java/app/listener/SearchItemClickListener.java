/*
 * Handles a tap on a search result. The tapped AudioInfo is given to PlayService.startPlay, and
 * PlayerActivity is then opened on top of SearchActivity.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.activity.SearchActivity;
import com.garrodex.whiteNoise.service.PlayService;

import whitenoise.audio.helper.AudioInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class SearchItemClickListener implements OnItemClickListener {
    public final SearchActivity activity;
    public SearchItemClickListener(SearchActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The element at this position in adapter.getData() is cast to AudioInfo. Any other type throws
        // ClassCastException.
        AudioInfo songInfo = (AudioInfo) adapter.getData().get(position);
        // Playback is requested before the player screen is started, so the song is already handed
        // to PlayService when PlayerActivity opens.
        PlayService.startPlay(activity,
                songInfo);
        Intent mainActivity4 = new Intent(
                activity,
                PlayerActivity.class);
        activity.startActivity(mainActivity4);
    }
}
