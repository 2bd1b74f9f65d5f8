/*
 * Reacts to player state codes: states 1 and 2 show the caching overlay with loading or pausing
 * text, 3 and 6 hide it, and 4 hides it after restoring a saved position. After the switch, state
 * 4 hides the large play button, shows the pause icon and starts polling; any other code, unlisted
 * ones included, shows the large button and play icon and stops polling. Saved positions come from
 * the Player table in DbHolder.database, keyed by the url's hashCode as text.
 */
package app.player;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.aplayer.APlayerAndroid;
import com.tools.aplayer.AplayerActivity;
import com.garrodex.whiteNoise.R;
import app.data.db.DbHolder;

public class PlayStateListener implements APlayerAndroid.OnPlayStateChangeListener {
	public final AplayerActivity activity;
	/** Set once the saved position was looked up, on the first time this opened video plays. */
	public boolean positionRestored;

	public PlayStateListener(AplayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlayStateChange(int playState, int playType) {
		switch (playState) {
			case 1:
				activity.findViewById(R.id.caching).setVisibility(View.VISIBLE);
				activity.loadingView.setText(activity.loadingText);
				break;
			case 2:
				activity.findViewById(R.id.caching).setVisibility(View.VISIBLE);
				activity.loadingView.setText("正在暂停...");
				break;
			case 3:
				activity.findViewById(R.id.caching).setVisibility(View.GONE);
				break;
			case 4:
				// Resume from the position saved for this url, if any, only the first time it plays
				String key = "" + activity.url.hashCode();
				// Stays 0 when there is no database, no matching row or the query throws, and 0
				// means no seek.
				int seekpos = 0;
				try {
					SQLiteDatabase sqLiteDatabase = DbHolder.database;
					if (sqLiteDatabase != null) {
						Cursor cursor = sqLiteDatabase.rawQuery(
								"SELECT Position FROM Player WHERE Url = '"
										+ key + "'", null);
						// Only the first matching row is read; the loop breaks right after it.
						while (cursor.moveToNext()) {
							seekpos = cursor.getInt(0);
							break;
						}
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (seekpos > 0 && !positionRestored) {
					activity.player.setPosition(seekpos);
				}
				// Set even when nothing was restored, so a later return to state 4 after a pause
				// does not seek back; nothing in this class clears it.
				positionRestored = true;
				activity.findViewById(R.id.caching).setVisibility(View.GONE);
				break;
			case 6:
				activity.findViewById(R.id.caching).setVisibility(View.GONE);
				activity.loadingView.setText("正在关闭...");
				break;
		}
		if (playState == 4) {
			activity.playLargeButton.setVisibility(View.GONE);
			activity.playButton.setImageResource(R.drawable.v_play_pause);
			activity.startPolling();
		} else {
			activity.playLargeButton.setVisibility(View.VISIBLE);
			activity.playButton.setImageResource(R.drawable.v_play_arrow);
			activity.stopPolling();
		}
	}
}
