/*
 * Gives the advert, report and list code one shared thread pool, plus JSON accessors that take and
 * return plain Object so callers do the casting in one place. handleAction splits an action string
 * at its first colon and dispatches on the kind. UI work is posted to the main thread of the
 * activity held by AdManager, and network calls go to the pool.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import com.xieqing.yfoo.advertising.theme.Broswer;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.dialog.CopyToClipboard;
import app.dialog.DeferredCall;
import app.dialog.ToastShower;

/**
 * JSON helpers over org.json (values are JSONObject / JSONArray / plain values held as Object)
 * and background execution for the advert, report and list tasks.
 */
public class AppUtils {
	/**
	 * A cached pool starts a new thread when none is idle and reuses idle ones, so a slow request
	 * never makes later tasks wait.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** Runs the task on a background thread. */
	public static void take(Runnable task) {
		EXECUTOR.execute(task);
	}

	/**
	 * Same pool and same behaviour as take.
	 */
	public static void runAsync(Runnable task) {
		take(task);
	}

	/**
	 * Same pool and same behaviour as take.
	 */
	public static void runInBackground(Runnable task) {
		take(task);
	}

	/** Parses a JSON text into a JSONObject or JSONArray; throws on text that is not JSON. */
	public static Object parseJson(String text) {
		try {
			// nextValue returns whatever the first value is, so text such as "5" yields an Integer
			// rather than a container. The checked JSONException is rethrown unchecked.
			return new JSONTokener(text).nextValue();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The value under key of a JSONObject, or null. */
	public static Object getField(Object object, String key) {
		// Throws ClassCastException when object is not a JSONObject. A missing key gives null
		// rather than an exception.
		return ((JSONObject) object).opt(key);
	}

	/** The value under key as text, or "" when missing. */
	public static String getString(Object object, String key) {
		return ((JSONObject) object).optString(key);
	}

	/** The text as a whole number, 0 when it is empty or not a whole number. */
	public static int toInt(String text) {
		try {
			// Example: "12" gives 12, while "1.5", "" and values beyond the int range give 0. A
			// null text also gives 0, because parseInt throws NumberFormatException for null.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The length of a JSONArray, 0 for anything else. */
	public static int lengthOf(Object array) {
		return array instanceof JSONArray ? ((JSONArray) array).length() : 0;
	}

	public static Object itemAt(Object array, int index) {
		// For an index outside 0 to length-1, opt returns null instead of throwing.
		return ((JSONArray) array).opt(index);
	}

	/**
	 * Runs an advert click action, written "kind:argument": "copy:TEXT" copies the text, "toast:TEXT"
	 * shows it, "call:URL" requests the URL in the background, "browser:URL" opens it in the browser.
	 * Any other text does nothing.
	 */
	public static void handleAction(String action) {
		// Only the first colon splits, so "browser:a:b" gives kind "browser" and argument "a:b".
		int colon = action.indexOf(':');
		if (colon < 0) {
			return;
		}
		String kind = action.substring(0, colon);
		String argument = action.substring(colon + 1);
		// Clipboard and toast work is posted to this activity's main thread because handleAction
		// may be called from another thread.
		Activity activity = AdManager.instance.activity;
		if (kind.equals("copy")) {
			activity.runOnUiThread(new CopyToClipboard(argument));
		} else if (kind.equals("toast")) {
			activity.runOnUiThread(new ToastShower(argument));
		} else if (kind.equals("call")) {
			// The request goes to the pool, since Android does not allow network access on the
			// main thread.
			runInBackground(new DeferredCall(argument));
		} else if (kind.equals("browser")) {
			activity.startActivity(new Intent(activity, Broswer.class).putExtra("url", argument));
		}
	}

	/** Requests the URL and closes its reply. */
	public static void execute(String url) throws IOException {
		// The reply body is never read, only requested. A failed connection surfaces as
		// IOException to the caller.
		new URL(url).openStream().close();
	}
}
