/*
 * Starts playback of the tapped history entry and opens the player screen.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.garrodex.whiteNoise.activity.PlayHistoryListActivity;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.service.PlayService;
import whitenoise.audio.helper.AudioInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * 播放历史点击回调
 */
public class PlayHistoryItemClick implements OnItemClickListener {

    public final PlayHistoryListActivity activity;

    public PlayHistoryItemClick(PlayHistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // 开始播放
        AudioInfo audio = (AudioInfo) adapter.getData().get(position);
        // Playback is requested before PlayerActivity is launched.
        PlayService.startPlay(activity, audio);
        // 跳转到播放界面
        activity.startActivity(new Intent(activity,
            PlayerActivity.class));
    }
}
