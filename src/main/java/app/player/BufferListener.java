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
		// Both values hide the view; GONE also frees its layout space.
		activity.findViewById(R.id.caching)
				.setVisibility(progress == 100 ? View.INVISIBLE : View.GONE);
		activity.loadingView.setText("缓冲: " + progress + "%");
	}

}
