/*
 * Drives the real app under Robolectric as a device would. It follows each activity the current
 * screen starts, runs the main looper between steps, and finally reports the last screen reached.
 * It reuses AppTest's permission and looper helpers.
 */
package com.nortedor.akash.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (not a test; the README runs it): Robolectric launches the manifest's
 * launcher with the manifest's Application. The permissions the splash asks for are granted, the
 * screens run, and the one reached is printed with its visible texts and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTest.grantSplashPermissions();
        // Resolves the manifest's launcher activity, so no screen class is named here.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Fifty rounds of 100 ms of looper time give the app about five seconds to settle. After
        // each round, the next started activity, if there is one, becomes the screen.
        for (int i = 0; i < 50; i++, next = shadowOf(screen).getNextStartedActivity()) {
            if (next != null) {
                // setup() runs create, start, resume and makes the window visible, so the views
                // are laid out before the screenshot.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            AppTest.idleFor(100);
            // The real sleep lets background network threads finish, so their posted results are
            // waiting on the looper for the next round.
            Thread.sleep(20);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, e.g. an empty field hinted Name prints
            // [Name].
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        // Walks the children depth-first, so texts print in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
