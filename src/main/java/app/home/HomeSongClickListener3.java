package app.home;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.service.PlayService;
import whitenoise.audio.helper.AudioInfo;

public class HomeSongClickListener3 implements OnItemClickListener {
    public final HomeFragment fragment;

    public HomeSongClickListener3(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The unchecked cast assumes AudioInfo items; position must be a valid index into the data, or
        // get throws.
        AudioInfo audio = ((BaseQuickAdapter<AudioInfo, ?>) adapter).getData().get(position);
        PlayService.startPlay(fragment.getContext(), audio);
        // Playback is requested first, then the player screen opens.
        fragment.startActivity(new Intent(fragment.getContext(), PlayerActivity.class));
    }
}
