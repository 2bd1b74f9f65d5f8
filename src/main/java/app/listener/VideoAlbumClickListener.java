/*
 * Plays a video album item. It pauses audio playback and prepares a LoadingTip, then hands the
 * tip's handler to AplayerActivity. It opens AplayerActivity with the item's title, encoded URL
 * and loading text.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ui.adapter.BaseAdapter2;
import app.player.LoadingTip;
import com.tools.aplayer.AplayerActivity;
import com.garrodex.whiteNoise.activity.VideoAlbumActivity;
import com.garrodex.whiteNoise.service.PlayService;
import whitenoise.audio.helper.AlbumItem;
import whitenoise.audio.helper.HttpLoader;

import java.util.Objects;

/**
 * 视频专辑点击回调
 */
public final class VideoAlbumClickListener implements BaseAdapter2.OnItemClickListener {

    public final VideoAlbumActivity activity;

    public VideoAlbumClickListener(VideoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View view, Object data, int position) {
        Objects.requireNonNull(activity);
        AlbumItem albumItem = (AlbumItem) data;
        String title = albumItem.title;
        String subtitle = albumItem.subtitle;
        String url = albumItem.url;
        String encodeUrl = HttpLoader.encodeUrl(url, "UTF-8");
        // Audio is paused before any checks, so it stays paused even when no player opens.
        PlayService.binder.controller.pause();
        LoadingTip loadingTip = new LoadingTip("", activity, "正在加载..");
        // Title and subtitle are joined with " - ": "A" and "B" give "A - B".
        String format = String.format("%s - %s", title, subtitle);
        // This is a static field, so the handler from the most recent click replaces any earlier
        // one.
        AplayerActivity.uiHandler = loadingTip.handler;
        String cookie = loadingTip.cookie;
        // The player opens only when LoadingTip supplies both a cookie and a context; an empty
        // cookie still opens it, just without the cookie extra.
        if (cookie != null) {
            Context context = loadingTip.context;
            if (context != null) {
                String loadingText = loadingTip.loadingText;
                Intent intent = new Intent(context, AplayerActivity.class);
                intent.putExtra("title", format);
                intent.putExtra("url", encodeUrl);
                intent.putExtra("loadingText", loadingText);
                if (!cookie.equals("")) {
                    intent.putExtra("cookie", cookie);
                }
                context.startActivity(intent);
            }
        }
    }
}
