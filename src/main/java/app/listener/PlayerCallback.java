/*
 * Holds the PlayerActivity that this PlayServiceBinder.ServiceStateListener is tied to; nothing
 * else is added.
 */
package app.listener;

import app.playback.PlayServiceBinder;
import com.garrodex.whiteNoise.activity.PlayerActivity;

/**
 * 播放服务业务逻辑回调
 */
public class PlayerCallback implements PlayServiceBinder.ServiceStateListener {

    public final PlayerActivity activity;

    public PlayerCallback(PlayerActivity activity) {
        this.activity = activity;
    }
}
