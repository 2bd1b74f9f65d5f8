/*
 * Mirrors the player's buffering progress on screen. Any progress below 100 keeps the caching view
 * visible and 100 hides it.
 */
package app.player;

import android.view.View;

import com.aplayer.APlayerAndroid;
import com.tools.aplayer.AplayerActivity;
import com.garrodex.whiteNoise.R;

public class BufferListener implements APlayerAndroid.OnBufferListener {

	public final AplayerActivity activity;

	public BufferListener(AplayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBuffer(int progress) {
		// Shown while buffering, hidden once the buffer is full.
		activity.findViewById(R.id.caching)
				.setVisibility(progress == 100 ? View.INVISIBLE : View.VISIBLE);
		// The percentage text is updated for every progress value, including 100, e.g. progress 42
		// shows 42%.
		activity.loadingView.setText("缓冲: " + progress + "%");
	}

}
