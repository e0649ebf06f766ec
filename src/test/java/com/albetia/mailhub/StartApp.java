/*
 * Launches MainActivity under Robolectric with native graphics, then builds whatever activity it
 * started next with that same intent. For both screens it prints the visible texts and saves a PNG
 * of the window. The second screen's class is read from the intent's component, so the test
 * follows the app rather than naming a screen.
 */
package com.albetia.mailhub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mailhub.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a device would: the launcher's MainActivity, which with no
 * account yet opens the sign-in screen. Prints the texts each screen shows and writes a
 * screenshot of each.
 * Run with the README's start command (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(main);
        screenshot(main, "start-main.png");
        // Takes the first intent MainActivity started; if it started none, this is null and the
        // assertion below fails.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the started intent, so the screen gets the same extras a device would hand
        // it.
        Activity signIn = Robolectric.buildActivity(screen, next).setup().get();
        print(signIn);
        screenshot(signIn, "start-sign-in.png");
    }

    /**
     * Writes what the screen shows to target/NAME.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // setup() has taken the activity through to visible, so the decor view has a laid-out
        // size; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must exist or
        // FileOutputStream throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view drops its whole subtree, so only what a user could see is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing; each other one adds " [text]", so a screen prints as "Screen
        // Name: [first] [second]" in tree order.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
