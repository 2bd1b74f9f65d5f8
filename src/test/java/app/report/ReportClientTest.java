/*
 * Tests how ReportClient.handleAdResponse turns an advert reply into a dialog, against a
 * StandInServer that serves the advert data file and records the report request. setUp points
 * AdManager at a plain activity and ReportClient.baseUrl at the server. advert() then rewrites the
 * data file's dialogType, imageDialogStyle and allowBackCancel so one file covers every case.
 * shown() waits until the resulting dialog is actually showing.
 */
package app.report;

import static com.garrodex.whiteNoise.activity.ScreensTestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrodex.whiteNoise.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.ads.AdManager;
import app.dialog.ButtonAdDialog;
import app.dialog.CardAdDialog;
import app.dialog.ImageAdDialog;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportClientTest {
    StandInServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.instance.activity = activity;
        ReportClient.baseUrl = "http://adverts." + server.domain();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The data file's advert with the given type, style and back rule. */
    JSONObject advert(int dialogType, int style, boolean allowBackCancel) throws Exception {
        // The {base} marker in the data file is replaced with the current base URL, so the
        // advert's links point at this run's server.
        JSONObject json = new JSONObject(server.data("advert.json").replace("{base}", ReportClient.baseUrl));
        json.getJSONObject("data").put("dialogType", dialogType).put("imageDialogStyle", style)
                .put("allowBackCancel", String.valueOf(allowBackCancel));
        return json;
    }

    Dialog shown(JSONObject json) throws Exception {
        // Reset first so the dialog returned is the one this reply produced, not one left by an
        // earlier call.
        ShadowDialog.reset();
        ReportClient.handleAdResponse(json, activity);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void replyWhoseCodeIsNot200ShowsNothing() throws Exception {
        // Only the code changes to 500; the rest is a valid advert, so the code alone suppresses
        // the dialog.
        ReportClient.handleAdResponse(advert(1, 0, true).put("code", 500), activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachTypeAndStylePicksItsDialog() throws Exception {
        // Type 1 gives an AlertDialog with a title and a visible negative button; confirming it
        // sends the report POST and then shows a toast.
        AlertDialog confirm = (AlertDialog) shown(advert(1, 3, true));
        assertEquals("睡眠会员限时领取", shadowOf(confirm).getTitle().toString());
        assertEquals(View.VISIBLE, confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.received.stream().anyMatch(r -> r.startsWith("POST /api/v1/report data=")));
        assertEquals("会员已领取", ShadowToast.getTextOfLatestToast());

        // For type 2, the style picks the class: 1 gives the image dialog, 2 the button dialog
        // with its tip text, and 3 the card dialog.
        assertTrue(shown(advert(2, 1, true)) instanceof ImageAdDialog);
        Dialog button = shown(advert(2, 2, true));
        assertTrue(button instanceof ButtonAdDialog);
        assertEquals("口令七天内有效", ((TextView) button.findViewById(R.id.tip)).getText().toString());
        assertTrue(shown(advert(2, 3, true)) instanceof CardAdDialog);
        ShadowDialog.reset();
        // Style 4 matches none of the three, so nothing is shown even after idling.
        ReportClient.handleAdResponse(advert(2, 4, true), activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void allowBackCancelDecidesWhetherBackClosesTheDialog() throws Exception {
        // the confirm dialog (type 1, any style) and the three image dialogs
        for (int[] kind : new int[][]{{1, 0}, {2, 1}, {2, 2}, {2, 3}}) {
            for (boolean allow : new boolean[]{true, false}) {
                Dialog dialog = shown(advert(kind[0], kind[1], allow));
                dialog.onBackPressed();
                // Back must close the dialog only when allowBackCancel is true; the message names
                // the type, style and flag of a failing case.
                assertEquals(kind[0] + "/" + kind[1] + "/" + allow, !allow, dialog.isShowing());
                // Dismissed so the next case starts with no dialog showing.
                dialog.dismiss();
            }
        }
    }
}
