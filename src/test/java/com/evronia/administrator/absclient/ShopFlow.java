package com.evronia.administrator.absclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserInfoModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Test helper for the browse and buy jobs: sign-in, time, texts, taps, pulls and list scrolling. */
final class ShopFlow {

    private ShopFlow() {
    }

    /** Backend.signIn plus the member info a login caches from getUSER_INFO (isLogin needs both). */
    static void signIn(StubServer server, String mobile) throws Exception {
        Backend.signIn(server, mobile);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "app/api/usernew/get").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("pspcode=" + server.pspcode(mobile)).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject o = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        AppCache.putString(UserInfoModel.class.getName(), o.getJSONObject("data").toString());
    }

    /** Lets ms of app time pass and the requests finish. */
    static void run(long ms) {
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Backend.settle();
    }

    /** The screen the given one started (skipping others), built from the intent the program made. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        if (intent == null) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start");
        }
        T a = Robolectric.buildActivity(type, intent).setup().get();
        run(300);
        return a;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppStart.texts(root, out);
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Taps the view showing this text, or its nearest clickable ancestor. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' in " + texts(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        run(300);
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Scrolls a list from top to bottom and gathers the texts its rows show. */
    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            run(50);
            for (int c = 0; c < rv.getChildCount(); c++) {
                for (String t : texts(rv.getChildAt(c))) {
                    if (!out.contains(t.trim())) {
                        out.add(t.trim());
                    }
                }
            }
        }
        return out;
    }

    /** Those of the names that the texts show, in the order shown. */
    static List<String> order(List<String> shown, String... names) {
        List<String> out = new ArrayList<>(shown);
        out.retainAll(List.of(names));
        return out;
    }

    /** A finger pulling the view down by dy pixels and letting go. */
    static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 20; y <= dy; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 100 + y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 20, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
        run(500);
    }
}
