/*
 * Steps the app by hand for about five seconds of polling. Each round starts and binds any
 * PlayService the app asked for, builds whichever activity the current one opened, and idles the
 * main looper, so the splash hand-off and the home screen's network chain run against port 8080.
 * The first HomeActivity to open is kept, so its texts and screenshot are taken even if another
 * screen ends on top. texts walks a view tree and collects the visible text shown on the screen.
 */
package com.garrodex.whiteNoise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrodex.whiteNoise.activity.HomeActivity;
import com.garrodex.whiteNoise.activity.MainActivity;
import com.garrodex.whiteNoise.service.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StandInServer;

/**
 * The start command (README): runs the stand-in server, then does the host's part of Android under
 * Robolectric: the manifest's App, its launcher activity, the services the app starts and binds, and
 * the activities it opens. Prints the home screen's texts, writes target/home.png and lists the
 * requests that the stand-in received.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Uses the fixed port 8080 and the stubs/data folder instead of StandInServer.start().
        StandInServer server = new StandInServer(8080, "stubs/data");
        server.server.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity home = null;
        System.out.println("splash: " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
        // 100 rounds of a 50 ms sleep plus an idle give the delayed and background steps roughly
        // five seconds to finish.
        for (int i = 0; i < 100; i++) {
            Intent service = shadowOf(app).getNextStartedService();
            // Only PlayService is started by hand; any other queued service intent is taken off
            // the queue and ignored.
            if (service != null && service.getComponent().getClassName().equals(PlayService.class.getName())) {
                ServiceController<PlayService> controller = Robolectric.buildService(PlayService.class, service).create();
                // Registers the binder from onBind, so the app's later bindService calls for
                // PlayService connect to this instance.
                shadowOf(app).setComponentNameAndServiceForBindService(
                        new ComponentName(app, PlayService.class), controller.get().onBind(service));
                controller.startCommand(0, 1);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The new activity is built with the intent so it sees its extras; from then on
                // only this newest activity is polled for further starts.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("opened " + type.getSimpleName());
                if (home == null && type == HomeActivity.class) home = activity;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The top screen is printed separately only when it is not the home screen.
        if (activity != home) {
            System.out.println("on top, " + activity.getClass().getSimpleName() + ": "
                    + texts(activity.getWindow().getDecorView(), new StringBuilder()));
        }
        View root = home.getWindow().getDecorView();
        System.out.println("home screen: " + texts(root, new StringBuilder()));
        // The bitmap matches the decor view's laid-out size; NATIVE graphics mode makes draw
        // produce real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
        for (String request : server.received) {
            // Only the first two words of each logged request are printed.
            String[] words = request.split(" ");
            System.out.println("stand-in received: " + words[0] + " " + words[1]);
        }
        server.stop();
    }

    /**
     * Walks the tree depth-first, skipping any view that is not shown together with its whole
     * subtree, and appends each non-empty TextView text in brackets; the one builder is passed
     * down and returned so calls can be chained.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
