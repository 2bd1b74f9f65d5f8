/*
 * Drives MeFragment inside a bare AppCompatActivity under Robolectric and checks its rows: the
 * recent-plays list, the more and share rows, cache clearing behind a confirmation dialog, and the
 * update check against a StandInServer. Each test seeds the play history through
 * ScreensTestHost.history before open(), because the fragment reads it when it is attached. Later
 * history changes are only seen after loadRecentItems. Started activities, dialogs and toasts are
 * read back through Robolectric shadows.
 */
package com.garrodex.whiteNoise.fragment;

import static com.garrodex.whiteNoise.activity.ScreensTestHost.history;
import static com.garrodex.whiteNoise.activity.ScreensTestHost.idleUntil;
import static com.garrodex.whiteNoise.activity.ScreensTestHost.playedName;
import static com.garrodex.whiteNoise.activity.ScreensTestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.activity.PlayHistoryListActivity;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.activity.UpDateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.ApiConfig;
import app.net.http.HttpClient;
import stubserver.StandInServer;
import whitenoise.audio.helper.AudioInfo;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * Set by open() and read by recent() and the tests; each test builds a fresh pair.
     */
    AppCompatActivity host;
    MeFragment fragment;

    /**
     * commitNow adds the fragment synchronously, so its rootView, adapters and row views exist
     * when this returns. A plain commit would leave them unset until the main looper ran.
     */
    MeFragment open() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Returns the adapter's items as names in display order. The cast assumes every item is an
     * AudioInfo.
     */
    List<String> recent() {
        List<String> names = new ArrayList<>();
        for (Object audio : fragment.recentAdapter.getData()) {
            names.add(((AudioInfo) audio).name);
        }
        return names;
    }

    /**
     * The update test sets the static HttpClient.initialized flag. It is cleared here so it does
     * not carry into the next test.
     */
    @After
    public void tearDown() {
        HttpClient.initialized = false;
    }

    @Test
    public void recentListKeepsSixNewestFirstAndATapPlays() {
        // Eight plays are recorded, oldest first.
        history("s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8");
        open();
        // Only six are kept, newest first: s8 down to s3, with s1 and s2 dropped.
        assertEquals(List.of("s8", "s7", "s6", "s5", "s4", "s3"), recent());

        // the song changed: one more play in the history
        history("s9");
        // The fragment does not follow the history by itself, so the list is reloaded by hand.
        fragment.loadRecentItems();
        // s9 enters at the top and s3 falls off, so the list still holds six.
        assertEquals(List.of("s9", "s8", "s7", "s6", "s5", "s4"), recent());

        // After the reload, position 1 holds s8, so the tap plays s8 and not the newest sound.
        tap(fragment.rootView.findViewById(R.id.recycler_view), 1);
        assertEquals("s8", playedName());
        // Besides starting playback, the tap opens PlayerActivity.
        assertEquals(PlayerActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreOpensTheHistoryAndShareSendsTheSlogan() {
        // An empty history is enough here; these rows do not depend on it.
        history();
        open();
        fragment.rootView.findViewById(R.id.tv_more).performClick();
        assertEquals(PlayHistoryListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The static slogan is set before the click, so the share text is taken from it at click
        // time.
        ApiConfig.slogan = "听雨入睡";
        fragment.shareLayout.performClick();
        // Share starts a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("听雨入睡", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearCacheAsksThenEmptiesBothCacheFolders() throws Exception {
        // The external storage is marked as mounted so that getExternalCacheDir returns a folder
        // to put the second file in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        history();
        open();
        File inner = new File(host.getCacheDir(), "cover.png");
        File outer = new File(host.getExternalCacheDir(), "sound.wav");
        // Both files must be newly created, so the later checks prove that deletion happened.
        assertTrue(inner.createNewFile() && outer.createNewFile());

        fragment.feedbackLayout.performClick();
        // The click only asks for confirmation; nothing is deleted before the positive button is
        // pressed.
        assertTrue(inner.exists());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the deletion and the toast posted after it run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inner.exists());
        assertFalse(outer.exists());
        assertEquals("清空完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateRowOpensTheUpdateScreenOrSaysItIsTheLatest() throws Exception {
        // The try/finally stops the server even when an assertion fails.
        StandInServer server = StandInServer.start();
        try {
            // The API base URL points at the local server for both update checks below.
            ApiConfig.baseUrl = server.baseUrl();
            HttpClient.initialized = true;
            history();
            open();
            fragment.updateLayout.performClick();
            // The loading dialog is shown at once, before the server replies.
            assertTrue(fragment.loadingDialog.isShowing());
            // A one-element array lets the lambda hand back the intent it found, since it cannot
            // assign a local variable.
            Intent[] update = new Intent[1];
            // idleUntil keeps running the looper until an activity start appears.
            idleUntil(() -> (update[0] = shadowOf(host).getNextStartedActivity()) != null);
            assertEquals(UpDateActivity.class.getName(), update[0].getComponent().getClassName());
            // The link extra is the server's base URL plus the apk path, and versionsName comes
            // from the server's version data.
            assertEquals(server.baseUrl() + "/media/update.apk", update[0].getStringExtra("link"));
            assertEquals("1.1", update[0].getStringExtra("versionsName"));

            // the server's version is the installed one (versionCode 1)
            server.route("/", (base, body) -> server.data("version.json").replace("\"code\": 2", "\"code\": 1"));
            // Second check with the same code as the installed app: a toast is expected instead of
            // a new screen.
            fragment.updateLayout.performClick();
            idleUntil(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
            // No activity is started when the versions match.
            assertEquals(null, shadowOf(host).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
