/*
 * Robolectric tests of the advert flow against a local HTTP server that records the requests it
 * receives; it is started before and stopped after every test. The first test goes from onAppReady
 * to fetching adverts and showing a CardAdDialog with its launch report. It then checks that the
 * confirm button sends a second report, closes the dialog and copies a code. The second test feeds
 * AppUtils.handleAction one action of each kind and checks its effect.
 */
package app.ads;

import static com.garrodex.whiteNoise.activity.ScreensTestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.CardAdDialog;
import app.listener.HomeInitCallback;
import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.activity.HomeActivity;
import com.garrodex.whiteNoise.activity.PlayerTestHost;
import com.xieqing.yfoo.advertising.theme.Broswer;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertsTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts POSTs to the report path, whatever data they carry.
     */
    long reports() {
        return server.received.stream().filter(r -> r.startsWith("POST /api/v1/report data=")).count();
    }

    @Test
    public void appReadyReportsLaunchShowsAdvertAndItsButtonConfirms() throws Exception {
        // home without network, so only onAppReady below starts the advert chain
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        PlayerTestHost.startService();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Passing the server's domain points the advert requests at the local server.
        new HomeInitCallback(activity).onAppReady(server.domain());
        // Waits until the dialog is both the latest one and showing, and exactly one report, the
        // launch one, has arrived.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CardAdDialog
                && ShadowDialog.getLatestDialog().isShowing() && reports() == 1);
        // Checks that the advert list was requested as well as the report.
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("POST /api/v1/takeAdverts data=")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("睡眠会员限时领取", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("复制口令", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        // A BitmapDrawable in each view shows that a bitmap was loaded into both.
        assertTrue(((ImageView) dialog.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) dialog.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);

        dialog.findViewById(R.id.confirm).performClick();
        // The click sends the second report; dismissal and the clipboard are checked only after it
        // has arrived.
        idleUntil(() -> reports() == 2);
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the code the server's advert gives for the button.
        assertEquals("WN-SLEEP-7DAY", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void eachActionKindRuns() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // handleAction works through AdManager's activity, so the started intent below is read
        // from this one.
        AdManager.instance.activity = activity;

        // call: requests the URL after the prefix; the entry waited for is the GET line with its
        // query, followed by one space, as received records it.
        AppUtils.handleAction("call:http://adverts." + server.domain() + "/api/v1/report?from=call");
        idleUntil(() -> server.received.contains("GET /api/v1/report?from=call "));

        // Only the first colon splits the kind from its argument, so the copied text keeps its own
        // colon.
        AppUtils.handleAction("copy:口令:123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("口令:123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppUtils.handleAction("toast:已领取");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());

        String page = "http://adverts." + server.domain() + "/img/page.png";
        AppUtils.handleAction("browser:" + page);
        // browser: opens the Broswer activity with the page in the url extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Broswer.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));

        // An unknown action does nothing, so no activity is started.
        AppUtils.handleAction("nothing");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
