/*
 * Launches the app the way the launcher would, with the local server running, and waits until the
 * home grid has an adapter. It then lays out the window's decor view at its current size and
 * prints the text of every visible, non-empty TextView in depth-first order. Finally it draws that
 * view into a bitmap and saves it as a PNG. Native graphics mode makes the drawing produce real
 * pixels rather than an empty canvas.
 */
package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.activity.MainActivity2;

import java.io.FileOutputStream;
import java.io.OutputStream;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the app from its launcher intent
 * with the local server up, prints the texts on the screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before the activity, so any request made during setup gets an
        // answer.
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the activity receives the same
        // action and category as on a real start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity activity = Robolectric.buildActivity(MainActivity2.class, launch).setup().get();
        // Wait.until idles the main looper every 20 ms and fails with "timed out" after 10 s; a
        // non-null grid adapter marks the home data as arrived.
        Wait.until(() -> ((GridView) activity.findViewById(R.id.home_page_gridview)).getAdapter() != null);
        // Gives later background replies a second to arrive; the idle that follows runs whatever
        // they posted, so the capture includes them.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs at the current width and height keep the window's size while forcing a
        // fresh measure and layout after the late content changes.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        printTexts(root);
        // ARGB_8888 holds full colour with alpha for each pixel, sized to the decor view.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // directory does not exist.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start-screen.png");
    }

    /**
     * Hidden subtrees are skipped because isShown also checks every ancestor. Children are visited
     * in index order, so lines print in layout order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
