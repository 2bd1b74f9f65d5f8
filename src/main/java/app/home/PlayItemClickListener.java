package app.home;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.service.PlayService;
import whitenoise.audio.helper.AudioInfo;

/**
 * A tap on a sound of a "听听" section plays it and opens the player.
 */
public class PlayItemClickListener implements OnItemClickListener {
    public final HomeFragment fragment;

    public PlayItemClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        AudioInfo audio = ((BaseQuickAdapter<AudioInfo, ?>) adapter).getData().get(position);
        PlayService.startPlay(fragment.getContext(), audio);
        fragment.startActivity(new Intent(fragment.getContext(), PlayerActivity.class));
    }
}
