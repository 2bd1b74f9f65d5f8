/*
 * Turns user drags on the seek bar into player seeks, scaling bar progress by 1000 to a player
 * position. During a seek, polling stops and infoText shows the position over the bar's max;
 * releasing the bar hides that text, clears mSeeking and restarts polling.
 */
package app.player;

import android.view.View;
import android.widget.SeekBar;

import com.tools.aplayer.AplayerActivity;

public class SeekListener implements SeekBar.OnSeekBarChangeListener {
	public final AplayerActivity activity;

	public SeekListener(AplayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (activity.player == null)
			return;
		if (!fromUser)
			return;
		activity.mSeeking = true;
		int max = seekBar.getMax();
		// Example: progress 30 gives 30000; with the player at 29500 the gap is 500, so no seek
		// happens, though mSeeking is already set.
		int newPosition = progress * 1000;
		int currentPosition = (int) activity.player.getPosition();
		boolean seekFlag = (Math.abs(currentPosition - newPosition) > 1000);
		if ( seekFlag) {
			activity.mSeeking = true;
			activity.stopPolling();
			activity.seekBar.setProgress(progress);
			activity.infoText.setText(AplayerActivity.formatTime(progress) + '/'
					+ AplayerActivity.formatTime(max));
			activity.infoText.setVisibility(View.VISIBLE);
			activity.player.setPosition(newPosition);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Polling stopped during a drag stays off until this point.
		activity.infoText.setVisibility(View.GONE);
		activity.mSeeking = false;
		activity.startPolling();
	}
}
