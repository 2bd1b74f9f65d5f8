/*
 * Drives the home screen's start-up chain under Robolectric against a local StandInServer. With no
 * configured domain, the screen looks one up, stores a device id, fills the feed and opens the
 * update screen from the version reply. setUp resets the static state in ApiConfig, DomainManager
 * and HttpClient before each test, because these statics outlive any one activity and would carry
 * one test's domain into the next. The later tests cut the network with idleHome so the chain
 * never runs. They then hand replies straight to UpdateResponseHandler to check its rules on their
 * own.
 */
package app.listener;

import static com.garrodex.whiteNoise.activity.ScreensTestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.ApiConfig;
import app.net.domain.task.DomainManager;
import app.net.http.HttpClient;
import app.prefs.DeviceStore;
import com.garrodex.whiteNoise.activity.HomeActivity;
import com.garrodex.whiteNoise.activity.PlayerTestHost;
import com.garrodex.whiteNoise.activity.UpDateActivity;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeInitCallbackTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // No domain is configured, so the lookup runs.
        ApiConfig.useContentHost("whitenoise." + server.domain());
        ApiConfig.domain = "";
        // The domain list holds only the server's lookup address, so the lookup can reach nothing
        // else; the no-network test empties it again.
        DomainManager.domains.clear();
        DomainManager.domains.add(server.lookup());
        // Clears HttpClient's initialized flag and host provider so values set by an earlier test
        // in the same JVM do not carry over.
        HttpClient.initialized = false;
        HttpClient.hostProvider = null;
        // The player service is started before any test builds a home screen.
        PlayerTestHost.startService();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each test gets a fresh server from StandInServer.start().
        server.stop();
    }

    @Test
    public void startUpResolvesDomainStoresDeviceIdAndOpensUpdate() throws Exception {
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the chain's last visible step, the start of another activity, before checking
        // anything the chain sets.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(server.domain(), ApiConfig.domain);
        assertEquals(server.baseUrl(), ApiConfig.baseUrl);
        // The request log shows the domain came from a real lookup, not from configuration.
        assertTrue(server.received.contains("GET /domain "));
        // "推荐" asked before the domain was known and still fills
        idleUntil(() -> activity.homeFragment.feedAdapter.getItemCount() == 11
                && activity.homeFragment.bannerAdapter.getRealCount() == 3);
        // The device id is persisted in the "device" preferences and must be 32 characters long.
        String id = activity.getSharedPreferences("device", Context.MODE_PRIVATE).getString("deviceId", "");
        assertEquals(32, id.length());
        // The same id is also held in the DeviceStore static.
        assertEquals(id, DeviceStore.deviceId);
        // The version reply makes the chain open UpDateActivity with the version name, the apk
        // link on the server's base URL and a non-forced flag; the default of true for
        // isForcedUpdating means the extra must be present and false.
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpDateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("1.1", update.getStringExtra("versionsName"));
        assertEquals(server.baseUrl() + "/media/update.apk", update.getStringExtra("link"));
        assertFalse(update.getBooleanExtra("isForcedUpdating", true));
        // The same reply also sets the secret key and a share text that ends with the download
        // link.
        assertEquals("stand-in-group-key", ApiConfig.secretKey);
        assertTrue(ApiConfig.slogan.endsWith(server.baseUrl() + "/media/update.apk"));
    }

    /** Records the exit button's call: under Robolectric, finish and finishAffinity both only mark this activity. */
    public static class ExitingHome extends HomeActivity {
        /**
         * Set only in finishAffinity, so true proves the exit button went through finishAffinity
         * rather than plain finish.
         */
        boolean affinityFinished;

        @Override
        public void finishAffinity() {
            affinityFinished = true;
            // Still runs the real finishAffinity so the activity is marked finishing as in the
            // app.
            super.finishAffinity();
        }
    }

    @Test
    public void noNetworkShowsExitDialogAndSkipsDomainSetup() throws Exception {
        // The list is emptied before the activity is built, and the later check that it is still
        // empty shows the no-network path adds no domain.
        DomainManager.domains.clear();
        ExitingHome activity = idleHome(ExitingHome.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog carries the no-network message and cannot be cancelled, so the positive
        // button is the only way out.
        assertEquals("无可用网络，请联网后使用软件", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(DomainManager.domains.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so whatever the click queued has run before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.affinityFinished);
        // ApiConfig.domain keeps the empty value from setUp because no lookup happened.
        assertEquals("", ApiConfig.domain);
    }

    /** A created home screen whose chain is not running (no network), for the reply rules. */
    <T extends HomeActivity> T idleHome(Class<T> type) {
        // With no active network info, the screen shows the exit dialog instead of starting the
        // chain, which leaves a built but idle activity for the handler tests.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(type).setup().get();
    }

    @Test
    public void sameVersionOpensNothingButKeepsShareText() throws Exception {
        HomeActivity activity = idleHome(HomeActivity.class);
        // The data file's code field is changed from 2 to 1, giving a reply whose version matches
        // the app's.
        String reply = server.data("version.json").replace("\"code\": 2", "\"code\": 1");
        // The handler is called directly with status 200 and no headers, so no network is
        // involved.
        new UpdateResponseHandler(activity).onResponse(reply, 200, new HashMap<>());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No update screen opens, yet the share text is still filled.
        assertTrue(ApiConfig.slogan.startsWith("白噪音"));
    }

    @Test
    public void emptyOrUnparsableReplyShowsNetworkToast() throws Exception {
        HomeActivity activity = idleHome(HomeActivity.class);
        // An empty body and an HTML page must both count as a failed reply; the toast is reset
        // each round so each assertion sees only that round's toast.
        for (String reply : new String[]{"", "<html>busy</html>"}) {
            ShadowToast.reset();
            // Status -1 is passed, the code a failed request delivers.
            new UpdateResponseHandler(activity).onResponse(reply, -1, new HashMap<>());
            assertEquals("网络异常,请重试!!!", ShadowToast.getTextOfLatestToast());
        }
        // Neither failure opens another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
