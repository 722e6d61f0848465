package com.evronia.administrator.absclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.IntentUtil;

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

/** Test helper for the group-buy and content jobs: sign-in, app links, started screens, texts, taps. */
final class GroupFlow {

    private GroupFlow() {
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

    /** Lets ms of app time pass and the requests (and their follow-ups) finish. */
    static void run(long ms) {
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Backend.settle();
    }

    /** Follows an in-app link (banner, menu, web page: "url=...&id=...") from a screen, as IntentUtil routes it. */
    static <T extends Activity> T open(String link, Class<T> type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.handleClick(from, link);
        return next(from, type);
    }

    /** The screen the given one started (skipping others), built from the intent the program made. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        return start(intent, type);
    }

    static <T extends Activity> T start(Intent intent, Class<T> type) {
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T a = Robolectric.buildActivity(type, intent).setup().get();
        run(300);
        return a;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppStart.texts(root, out);
        out.replaceAll(String::trim);
        return out;
    }

    /** The lists (RecyclerView, ListView) under root. */
    static List<ViewGroup> lists(View root) {
        List<ViewGroup> out = new ArrayList<>();
        if (root.isShown() && (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null || root instanceof AbsListView)) {
            out.add((ViewGroup) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(lists(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Scrolls a list so that its row at this position shows; false past the end. */
    static boolean scroll(ViewGroup list, int position) {
        if (list instanceof RecyclerView) {
            if (position >= ((RecyclerView) list).getAdapter().getItemCount()) {
                return false;
            }
            ((RecyclerView) list).scrollToPosition(position);
        } else {
            if (position >= ((AbsListView) list).getCount()) {
                return false;
            }
            ((AbsListView) list).setSelection(position);
        }
        run(50);
        return true;
    }

    /** What the screen shows, its lists scrolled through from top to bottom (each text once). */
    static List<String> seen(View root) {
        List<String> out = new ArrayList<>(texts(root));
        for (ViewGroup list : lists(root)) {
            for (int i = 0; scroll(list, i); i++) {
                for (String t : texts(list)) {
                    if (!out.contains(t)) {
                        out.add(t);
                    }
                }
            }
            scroll(list, 0);
        }
        return out;
    }

    static List<String> seen(Activity a) {
        return seen(a.getWindow().getDecorView());
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

    /** Taps the view showing this text (scrolling a list to it), or its nearest clickable ancestor. */
    static void tap(View root, String text) {
        View v = find(root, text);
        for (ViewGroup list : lists(root)) {
            for (int i = 0; v == null && scroll(list, i); i++) {
                v = find(list, text);
            }
        }
        if (v == null) {
            throw new AssertionError("no '" + text + "' in " + texts(root));
        }
        press(v);
    }

    /** Taps a view as a finger does: its nearest clickable ancestor, or the list row it lies in. */
    static void press(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                run(300);
                return;
            }
            v = (View) v.getParent();
        }
        click(v);
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** The shown views with this id under root, in layout order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            out.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    static void click(View v) {
        v.performClick();
        run(300);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }
}
