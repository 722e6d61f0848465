package com.evronia.administrator.absclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.utils.IntentUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper for the jobs tests: time, screens started and opened, texts, taps, lists and dialogs. */
final class Flow {

    private Flow() {
    }

    /** The app under test. */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets ms of app time pass (delayed posts run) and the requests (and their follow-ups) finish. */
    static void run(long ms) {
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Backend.settle();
    }

    /**
     * The intent of the last started screen of this type (null: one for another app), passing
     * over those started after it.
     */
    static Intent started(Class<? extends Activity> type) {
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            String name = i.getComponent() == null ? null : i.getComponent().getClassName();
            if (type == null ? name == null : type.getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError((type == null ? "no outside app" : type.getSimpleName()) + " was not started");
    }

    /** The screen of this type the program started last, built from the intent the program made. */
    static <T extends Activity> T open(Class<T> type) {
        T a = Robolectric.buildActivity(type, started(type)).setup().get();
        run(300);
        return a;
    }

    /** Opens a screen as the me tab does (lancherActivity with these extras). */
    static <T extends Activity> T launch(Class<T> type, Bundle extras) {
        Intent intent = new Intent(app(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T a = Robolectric.buildActivity(type, intent).setup().get();
        run(300);
        return a;
    }

    /** Follows an in-app link (banner, menu, web page: "url=...&id=...") from a screen, as IntentUtil routes it. */
    static <T extends Activity> T follow(String link, Class<T> type) {
        IntentUtil.handleClick(Robolectric.buildActivity(Activity.class).setup().get(), link);
        return open(type);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        run(300);
    }

    /** The texts the shown views under root show, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppStart.texts(root, out);
        return out;
    }

    /** The texts a screen shows. */
    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The text of the screen's view of this id. */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

    /** What the screen shows, its lists scrolled through from top to bottom (each text once, trimmed). */
    static List<String> seen(View root) {
        List<String> out = new ArrayList<>();
        add(out, texts(root));
        for (ViewGroup list : lists(root)) {
            for (int i = 0; scroll(list, i); i++) {
                add(out, texts(list));
            }
            scroll(list, 0);
        }
        return out;
    }

    /** What a screen shows, its lists scrolled through. */
    static List<String> seen(Activity a) {
        return seen(a.getWindow().getDecorView());
    }

    /** Scrolls a list from top to bottom and gathers the texts its rows show (each once, trimmed). */
    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            run(50);
            for (int c = 0; c < rv.getChildCount(); c++) {
                add(out, texts(rv.getChildAt(c)));
            }
        }
        return out;
    }

    /** Adds those texts, trimmed, that out does not hold yet. */
    private static void add(List<String> out, List<String> texts) {
        for (String t : texts) {
            if (!out.contains(t.trim())) {
                out.add(t.trim());
            }
        }
    }

    /** The shown view whose text, trimmed, is this. */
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

    /** Taps the view showing this text (scrolling a list to it), or its nearest clickable ancestor. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            for (ViewGroup list : lists(root)) {
                for (int i = 0; v == null && scroll(list, i); i++) {
                    v = find(list, text);
                }
            }
        }
        if (v == null) {
            throw new AssertionError("no '" + text + "' in " + texts(root));
        }
        press(v);
    }

    /** Taps the view of the screen showing this text. */
    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps a view as a finger does: its nearest clickable ancestor, or the list row it lies in. */
    static void press(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                run(300);
                return;
            }
            v = (View) v.getParent();
        }
        click(v);
    }

    /** Clicks this very view and lets the app answer. */
    static void click(View v) {
        v.performClick();
        run(300);
    }

    /** Clicks the screen's view of this id. */
    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Types this text into the screen's field of this id. */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The row of the list showing this text (scrolled to). */
    static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            run(50);
            for (int c = 0; c < rv.getChildCount(); c++) {
                if (find(rv.getChildAt(c), text) != null) {
                    return rv.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row shows '" + text + "': " + rows(rv));
    }

    /** The row of a list that shows this text. */
    static View row(ListView lv, String text) {
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (find(lv.getChildAt(i), text) != null) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row '" + text + "' in " + texts(lv));
    }

    /** Taps the row of a list that shows this text. */
    static void tapRow(ListView lv, String text) {
        View row = row(lv, text);
        int p = lv.getPositionForView(row);
        lv.performItemClick(row, p, lv.getItemIdAtPosition(p));
        run(300);
    }

    /** The dialog shown last that is still showing. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    /** The texts the dialog shown last shows. */
    static List<String> dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** Taps the view showing this text in the dialog shown last. */
    static void tapDialog(String text) {
        tap(dialog().getWindow().getDecorView(), text);
    }

    /** Clicks the view of this id in the dialog shown last. */
    static void tapDialog(int id) {
        click(dialog().findViewById(id));
    }
}
