package com.zaltatro.android.auto;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zaltatro.stub.musicserver.MusicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric creates the Application that the manifest names, this starts the launcher activity, lets
 * each activity hand over to the next as its code does, and writes a PNG of every screen (and shown dialog) it
 * reaches under app/target/screens/. Not part of the test suite (its name doesn't end in Test): the README's start
 * command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ProgramStart {

    private static final File SCREENS = new File("target/screens");

    @Test
    public void startsFromTheLauncherAndHandsOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        SCREENS.mkdirs();

        // The music server's stand-in runs on this machine; the app's setting (its base-URL map) points the SDK at it.
        MusicServer server = new MusicServer();
        server.start();
        String base = server.baseUrl();
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("HTTP_BASE_URL_PROXY_MAP",
                        "{\"100\":\"" + base + "\",\"101\":\"" + base + "\",\"102\":\"" + base + "\",\"103\":\"" + base
                                + "\",\"104\":\"" + base + "\",\"105\":\"" + base + "\",\"106\":\"" + base + "\"}")
                .commit();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertTrue("no launcher activity in the manifest", !found.isEmpty());
        Intent intent = launch.setComponent(new ComponentName(app, found.get(0).activityInfo.name));

        List<String> reached = new ArrayList<>();
        for (int step = 1; intent != null && step <= 5; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            for (int i = 0; i < 20; i++) { // lets the music server's answers land on the main looper
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the clock moves too, so posted delays (the home groups' 300 ms) run
            }
            Activity activity = controller.get();
            reached.add(type.getSimpleName());
            shoot(activity.getWindow().getDecorView(), step + "-" + type.getSimpleName());
            int n = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    shoot(dialog.getWindow().getDecorView(), step + "-" + type.getSimpleName() + "-dialog" + (++n));
                }
            }
            intent = shadowOf(app).getNextStartedActivity();
            // A shown agreement is accepted the way a user does it: a click on its accept view.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View agree = dialog.isShowing() ? dialog.findViewById(com.zaltatro.playerHD.R.id.privacy_notice_dialog_agree) : null;
                if (intent == null && agree != null) {
                    agree.performClick();
                    idle();
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
        }
        server.shutdown();
        System.out.println("Screens reached: " + reached + " (PNGs in " + SCREENS.getAbsolutePath() + ")");
        assertNotNull(reached.get(0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void shoot(View view, String name) throws Exception {
        int w = view.getWidth() > 0 ? view.getWidth() : 1280;
        int h = view.getHeight() > 0 ? view.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
