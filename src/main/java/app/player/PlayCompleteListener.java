/*
 * Maps the player's completion result strings to numbered messages for AplayerActivity.uiHandler,
 * then finishes the activity. Only the "0x0" result also deletes the saved Player row for the
 * current url and clears activity.url.
 */
package app.player;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.aplayer.APlayerAndroid;
import com.tools.aplayer.AplayerActivity;
import app.data.db.DbHolder;

public class PlayCompleteListener implements APlayerAndroid.OnPlayCompleteListener {

	public final AplayerActivity activity;

	public PlayCompleteListener(AplayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlayComplete(String result) {
		Message msg = new Message();
		// A result string not listed here sends nothing and leaves the activity open; the message
		// codes are not in the order of the results, e.g. "0x80000005" sends 3.
		switch (result) {
		case "0x0":
			// The row key is the url's hashCode as text, possibly negative, matching the key
			// PlayStateListener reads; it must be taken before url is set to null.
			String key = "" + activity.url.hashCode();
			SQLiteDatabase sqLiteDatabase = DbHolder.database;
			if (sqLiteDatabase != null) {
				sqLiteDatabase.execSQL(
						"DELETE FROM Player WHERE Url = '" + key + "'");
			}
			activity.url = null;
			msg.what = 0;
			AplayerActivity.uiHandler.sendMessage(msg);
			activity.finish();
			break;
		case "0x1":
			msg.what = 1;
			AplayerActivity.uiHandler.sendMessage(msg);
			activity.finish();
			break;
		case "0x80000001":
			msg.what = 2;
			AplayerActivity.uiHandler.sendMessage(msg);
			activity.finish();
			break;
		case "0x80000002":
			msg.what = 5;
			AplayerActivity.uiHandler.sendMessage(msg);
			activity.finish();
			break;
		case "0x80000003":
			msg.what = 6;
			AplayerActivity.uiHandler.sendMessage(msg);
			activity.finish();
			break;
		case "0x80000004":
			msg.what = 7;
			AplayerActivity.uiHandler.sendMessage(msg);
			activity.finish();
			break;
		case "0x80000005":
			msg.what = 3;
			AplayerActivity.uiHandler.sendMessage(msg);
			activity.finish();
			break;
		case "0x80000006":
			msg.what = 4;
			AplayerActivity.uiHandler.sendMessage(msg);
			activity.finish();
			break;
		}
	}
}
