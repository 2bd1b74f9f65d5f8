/*
 * Seek bar listener for one sound in the noise list. Each progress change looks up that sound's
 * player in the playback manager and sets its left and right volume from the slider position.
 * Starting and stopping a touch need no handling.
 */
package whitenoise.audio.helper;

import android.widget.SeekBar;

import app.playback.PlaybackManager;
import app.playback.PlayerController;

import com.garrodex.whiteNoise.util.WhiteNoiseEditDialog;

import java.util.Objects;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final WhiteNoiseEditDialog.NoiseListAdapter playerRef;
    public final AudioInfo audioInfo;

    public VolumeSeekListener(WhiteNoiseEditDialog.NoiseListAdapter playerRef, AudioInfo audioInfo) {
        this.playerRef = playerRef;
        this.audioInfo = audioInfo;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        PlaybackManager playbackManager = this.playerRef.listRef.get();
        AudioInfo audio = this.audioInfo;
        // This check runs before the try, so a missing manager throws instead of being swallowed,
        // while any exception inside the try is dropped silently.
        Objects.requireNonNull(playbackManager);
        try {
            if (playbackManager.playerBySong.containsKey(audio)) {
                PlayerController player = playbackManager.playerBySong.get(audio);
                // A released player or one without a MediaPlayer is skipped, so moving the slider
                // has no effect until a live player exists for the sound.
                if (!player.released && player.mediaPlayer != null) {
                    // Logarithmic mapping of the 0..100 slider to a volume level
                    float volume = (float) (1d - (Math.log(Math.max(1, 100 - progress))) / (Math.log(100)));
                    // Progress 0 gives volume 0, 50 gives about 0.15, 90 gives 0.5, and 99 and 100
                    // give 1.
                    player.mediaPlayer.setVolume(volume, volume);
                    // Stores the raw slider position, not the computed volume, on the player.
                    player.bufferPercent = progress;
                }
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
