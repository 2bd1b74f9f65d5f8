/*
 * Starts playback when the player reports a successful open; on failure it only hides the caching
 * view and does not start playback.
 */
package app.player;

import android.view.View;

import com.aplayer.APlayerAndroid;
import com.tools.aplayer.AplayerActivity;
import com.garrodex.whiteNoise.R;

public class OpenCompleteListener implements APlayerAndroid.OnOpenCompleteListener {
	public final AplayerActivity activity;

	public OpenCompleteListener(AplayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpenComplete(boolean success) {
		if (success)
			activity.player.play();
		else
			activity.findViewById(R.id.caching).setVisibility(View.GONE);
	}
}
