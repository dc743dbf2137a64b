/*
 * Starts the app from the launcher entry in its manifest and follows each activity it starts,
 * tapping the splash's start button once if it shows. launch() always runs 40 rounds, each giving
 * background threads real time and the main looper 500 ms, and returns the activity standing at
 * the end; other tests call it for a real start. The start() test draws that screen into
 * target/start.png.
 */
package com.ne.hdv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user does (README: `mvn -q test -Dtest=StartApp`): the launcher activity
 * named in the manifest, its flow left to run, a tap on the splash's start button if the flow
 * stops there; prints the activity that shows and saves its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    /** Runs the launcher's flow; returns the controller of the activity that shows at the end. */
    static ActivityController<? extends Activity> launch() throws Exception {
        // Restricted to this app's package so only its own launcher entry is resolved.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is used; with no launcher entry get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        ActivityController<? extends Activity> current = start(main);
        boolean tapped = false;
        // The loop never ends early, so even a quick flow gets about 20 seconds of looper time in
        // total.
        for (int i = 0; i < 40; i++) {
            settle();
            // Reading the next started intent also consumes it, so each start is followed once.
            Intent next = shadowOf(current.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> previous = current;
                current = start(next);
                // A previous activity that is not finishing stays alive underneath, as in a back
                // stack.
                if (previous.get().isFinishing()) previous.pause().stop().destroy();
            } else if (!tapped) {
                // The button is found by resource name, so the helper needs no compile-time id.
                View button = current.get().findViewById(current.get().getResources()
                        .getIdentifier("intro_start_button", "id", current.get().getPackageName()));
                if (button != null && button.isShown()) {
                    button.performClick();
                    // Tapped at most once per launch, even if the button shows again.
                    tapped = true;
                }
            }
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // Needs the intent's component, which 481 sets for the first start and 487 checks for
        // later ones.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void settle() throws InterruptedException {
        // The real sleep lets background threads progress before the main looper moves 500 ms
        // ahead.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void start() throws Exception {
        Activity shown = launch().get();
        System.out.println("Showing: " + shown.getClass().getName());
        View decor = shown.getWindow().getDecorView();
        // With the configured w411dp-h891dp at xhdpi (density 2.0), a full-screen decor is 822 by
        // 1782 pixels.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is relative to the working directory the tests run in.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }
}
