/*
 * Drives MainActivity's start-up against a StubServer on a 360x640dp xxhdpi screen with native
 * graphics, so views really draw. start redirects the app first through Backend.start, settles the
 * main looper, then reuses texts to collect what is visible and save to render the decor view as a
 * PNG, both for the first screen and for the rows of the feed; the server is stopped in a finally
 * block.
 */
package com.evronia.administrator.absclient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The start example (mvn -q test -Dtest=AppStart): starts the server stand-in, points the app at
 * it, launches MainActivity, lets the start-up requests finish, prints the texts the screen shows
 * and saves target/screens/start.png; then walks down the home feed, printing each section and saving
 * target/screens/start-feed.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must run before the activity is built: it rewrites MainUrl's addresses to this server,
        // and the start-up requests read those addresses.
        StubServer server = Backend.start();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            Backend.settle();
            // Requests queued before Backend first finds the request queue are not in its pending
            // count, so a fixed pause and a second settle let their answers arrive.
            Thread.sleep(1500);
            Backend.settle();
            View root = controller.get().getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            System.out.println("Server stand-in at " + server.baseUrl());
            System.out.println("The screen shows:");
            for (String t : texts) {
                System.out.println("  " + t);
            }
            System.out.println("Saved " + save(root, "start"));
            // The products lie further down the feed: scroll to each section in turn.
            RecyclerView feed = controller.get().findViewById(R.id.recyclerview);
            System.out.println("Further down the home feed:");
            // The item count is re-read on every pass, so rows added by answers that arrive during
            // the walk are visited too.
            for (int i = 1; i < feed.getAdapter().getItemCount(); i++) {
                feed.scrollToPosition(i);
                // scrollToPosition only asks for a layout; settling runs it, so findViewByPosition
                // can find the row, and a row still missing gives null, which texts skips.
                Backend.settle();
                List<String> section = new ArrayList<>();
                texts(feed.getLayoutManager().findViewByPosition(i), section);
                System.out.println("  " + String.join(" | ", section));
                if (i == 3) {
                    System.out.println("Saved " + save(root, "start-feed"));
                }
            }
        } finally {
            server.stop();
        }
    }

    static void texts(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // isShown also requires every ancestor to be visible; newlines become spaces so each text
        // prints on one line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.isShown()) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    static File save(View root, String name) throws Exception {
        // Uses the size from the last layout; a view with zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
