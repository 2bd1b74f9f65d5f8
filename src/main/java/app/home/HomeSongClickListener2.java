package app.home;

import android.content.Intent;
import android.view.View;

import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.service.PlayService;
import whitenoise.audio.helper.AudioInfo;

public class HomeSongClickListener2 implements e.c.a.a.a.e.b {
    public final HomeFragment fragment;

    public HomeSongClickListener2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void f(e.c.a.a.a.c_2<?, ?> adapter, View view, int position) {
        // The unchecked cast assumes AudioInfo items; position must be a valid index into b_3, or
        // get throws.
        AudioInfo audio = ((e.c.a.a.a.c_2<AudioInfo, ?>) adapter).b_3.get(position);
        PlayService.startPlay(fragment.getContext(), audio);
        // Playback is requested first, then the player screen opens.
        fragment.startActivity(new Intent(fragment.getContext(), PlayerActivity.class));
    }
}
