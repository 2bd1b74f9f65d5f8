package app.listener;

import android.content.Intent;
import android.view.View;

import com.garrodex.whiteNoise.activity.PlayHistoryListActivity;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.service.PlayService;
import whitenoise.audio.helper.AudioInfo;

/**
 * 播放历史点击回调
 */
public class PlayHistoryItemClick implements e.c.a.a.a.e.b {

    public final PlayHistoryListActivity activity;

    public PlayHistoryItemClick(PlayHistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void f(e.c.a.a.a.c_2<?, ?> adapter, View view, int position) {
        // 开始播放
        AudioInfo audio = (AudioInfo) adapter.b_3.get(position);
        PlayService.startPlay(activity, audio);
        // 跳转到播放界面
        activity.startActivity(new Intent(activity,
            PlayerActivity.class));
    }
}
