/*
 * Robolectric tests for the update screen, which downloads the linked apk with FileDownloader and
 * then asks to install it. Each test opens UpDateActivity with link, notes, version name and
 * forced-flag extras; the local server also gets a slow route for the cancel test. Robolectric
 * does not run started services, so the wait loop starts FileDownloader's service itself on every
 * round. Each round then runs the main looper, optionally moving the clock on for delayed
 * callbacks, and sleeps while the download runs on other threads. The tests cover download and
 * install, a second download onto the same path, cancel, failure, forced update and copying the
 * link.
 */
package com.garrodex.whiteNoise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpDateActivityTest {
    StandInServer server;
    /**
     * Holds the slow handler after its first bytes; tearDown counts it down so that handler thread
     * can finish.
     */
    final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // A download that sends its first bytes and then waits, so it can be cancelled mid-way.
        server.server.createContext("/media/slow.apk", ex -> {
            // Declares 20000 bytes but sends only 100 before waiting, so the downloader reports
            // progress yet cannot finish until release opens.
            ex.sendResponseHeaders(200, 20000);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[100]);
                out.flush();
                release.await();
                out.write(new byte[19900]);
            } catch (Exception ignored) {
            }
        });
    }

    @After
    public void tearDown() {
        // Counted down before stop, so a slow handler still waiting on the latch is let go before
        // the server shuts down.
        release.countDown();
        server.stop();
    }

    UpDateActivity open(String link, boolean forced) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpDateActivity.class)
                .putExtra("link", link).putExtra("content", "notes").putExtra("versionsName", "1.1")
                .putExtra("isForcedUpdating", forced);
        // setup() runs create through resume, so the views and their click listeners are ready
        // when the activity is returned.
        return Robolectric.buildActivity(UpDateActivity.class, intent).setup().get();
    }

    /** The host's part: Robolectric does not start FileDownloader's service, so start it here. */
    static void startDownloadService() {
        Intent started;
        // Drains every recorded start request and starts only FileDownloader's shared-process
        // service; other entries are consumed and dropped.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName())) {
                // create and startCommand run the lifecycle that Robolectric skips for a started
                // service.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** Runs the main looper until done; clock moves the time on, for FileDownloader's delayed callbacks. */
    static void idleUntil(java.util.function.BooleanSupplier done, boolean clock) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Checked on every round, so a start request recorded at any point during the wait is
            // served.
            startDownloadService();
            // With clock false the looper runs only tasks already due; with true it moves the
            // clock on 50 ms, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock ? 50 : 0));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    @Test
    public void updateButtonDownloadsWithProgressAndInstalls() throws Exception {
        UpDateActivity activity = open(server.baseUrl() + "/media/update.apk", false);
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        activity.updateButton.performClick();
        assertTrue(activity.downloadDialog.popup.dialog.isShowing());

        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; polling ends once the
        // activity starts the install screen.
        idleUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null, true);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("com.garrodex.whiteNoise.fileProvider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("白噪音.apk"));
        // The file at apkPath must have the full length the server sent for update.apk.
        assertEquals(8044, new File(activity.apkPath).length());
        assertEquals("下载完成", activity.downloadDialog.popup.titleView.getText().toString());
        assertEquals("100%", activity.downloadDialog.popup.progressView.getText().toString());
        assertEquals(100, activity.downloadDialog.popup.progressBar.getProgress());
        assertTrue(activity.downloadDialog.popup.buttonView.isEnabled());

        // a later update with another link downloads afresh over the apk that this one left
        server.server.createContext("/media/update2.apk", ex -> {
            ex.sendResponseHeaders(200, 3000);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[3000]);
            }
        });
        UpDateActivity next = open(server.baseUrl() + "/media/update2.apk", false);
        next.updateButton.performClick();
        idleUntil(() -> (install[0] = shadowOf(next).getNextStartedActivity()) != null, true);
        assertTrue(install[0].getData().getPath().endsWith("白噪音.apk"));
        // 3000 rather than the first file's length shows the earlier apk at the same path was
        // replaced, not reused.
        assertEquals(3000, new File(next.apkPath).length());
    }

    @Test
    public void cancelPausesTheDownloadAndCloses() throws Exception {
        UpDateActivity activity = open(server.baseUrl() + "/media/slow.apk", false);
        activity.updateButton.performClick();
        // FileDownloader derives a task's id from its url and path, so building a task with the
        // activity's link and path yields the running download's id; start is never called on it.
        int id = FileDownloader.getImpl().create(activity.downloadLink).setPath(activity.apkPath).getId();
        // The clock stays still here; only the first bytes' progress is awaited while the server
        // holds back the rest.
        idleUntil(() -> FileDownloader.getImpl().getStatus(id, activity.apkPath) == FileDownloadStatus.progress, false);

        assertEquals("取消", activity.downloadDialog.popup.buttonView.getText().toString());
        // While the download runs, the dialog button acts as cancel: it must close the dialog and
        // pause the task.
        activity.downloadDialog.popup.buttonView.performClick();
        assertFalse(activity.downloadDialog.popup.dialog.isShowing());
        // The pause is reported through callbacks, so this wait moves the clock.
        idleUntil(() -> FileDownloader.getImpl().getStatus(id, activity.apkPath) == FileDownloadStatus.paused, true);
        // hand over FileDownloader's last batched callbacks, so none is left for the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(new File(activity.apkPath).exists());
    }

    @Test
    public void aFailedDownloadSaysSoAndOffersARetry() throws Exception {
        // The server does not serve this path, so the download fails.
        UpDateActivity activity = open(server.baseUrl() + "/missing/update.apk", false);
        activity.updateButton.performClick();
        idleUntil(() -> "下载失败".contentEquals(activity.downloadDialog.popup.titleView.getText()), true);
        assertEquals("重试", activity.downloadDialog.popup.buttonView.getText().toString());
        assertTrue(activity.downloadDialog.popup.buttonView.isEnabled());
    }

    @Test
    public void forcedUpdateHidesCloseAndBackDoesNothing() {
        // The link is never fetched in this test, so an unreachable address is enough.
        UpDateActivity activity = open("http://x/a.apk", true);
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        // Both key down and key up are sent, so back handling on either event is covered; the
        // screen must stay open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        UpDateActivity activity = open("http://whitenoise.app.example/media/update.apk", false);
        // The copy button puts the activity's link extra on the clipboard as text.
        activity.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        assertEquals("http://whitenoise.app.example/media/update.apk", clipboard.getText().toString());
    }
}
