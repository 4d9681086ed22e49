/*
 * Runs the app from its launcher and inspects the first screen. The test builds
 * ConnectionActivity, reads the intent it started and builds whichever activity that intent names,
 * passing the same intent so extras such as the first-car flag reach it. After the main looper
 * settles, it prints the visible texts depth-first and renders the window's decor view into a
 * bitmap saved as a PNG.
 */
package com.veldatia.carpm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatia.carpm.pages.ConnectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its users meet it, against the stand-in backend: the launcher routes to the
 * first screen, whose texts are printed and whose picture is written to target/first-screen.png.
 * Run by the README's start command, not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Backend: " + AppRun.backend());
        // setup() runs onCreate, which starts the next activity and finishes. The started intent
        // is recorded rather than launched.
        Robolectric.buildActivity(ConnectionActivity.class).setup();
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class name is taken from the intent's component, so the test follows any routing the
        // launcher chooses.
        Class<? extends Activity> screen = Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, first).setup().visible().get();
        // Idling the main looper lets posted work finish before the views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("First screen: " + screen.getSimpleName());
        print(root);
        // The bitmap uses the decor view's laid-out size. GraphicsMode NATIVE makes draw() produce
        // real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/first-screen.png");
    }

    /**
     * An invisible view hides its whole subtree, because the recursion stops here.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text wins over hint. An EditText, which is a TextView, with empty text prints its hint
        // in brackets, and a TextView with neither prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        // Children print in child-index order, each going through the same visibility check.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
