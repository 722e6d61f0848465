package com.evronia.administrator.absclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserInfoModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Test helper for the me-area jobs: sign-in as a finished login leaves it, time, texts, taps. */
final class MeFlow {

    private MeFlow() {
    }

    /** Backend.signIn plus the member info the login caches from getUSER_INFO (the me tab needs it). */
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

    /** Lets ms of app time pass (delayed posts run) and the requests finish. */
    static void run(long ms) {
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Backend.settle();
    }

    /** The activity the given one started last, built from the intent the program made. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start");
        }
        T a = Robolectric.buildActivity(type, intent).setup().get();
        run(300);
        return a;
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        run(300);
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppStart.texts(root, out);
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The shown view whose text is exactly this (or starts with it when prefix is true). */
    static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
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
        run(100);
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
        run(100);
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps a button of the dialog shown last. */
    static void tapDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.getWindow().getDecorView(), text);
    }

    /** Puts n photos in the device's Pictures folder, where the image selector finds them through the media store. */
    static List<File> photos(int n) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        List<File> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "photo" + i + ".png");
            Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream os = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            out.add(f);
        }
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        return out;
    }

    /** The device's media store as the image selector queries it: the images in the Pictures folder. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                c.addRow(new Object[]{files[i].getAbsolutePath(), files[i].getName(), files[i].lastModified() / 1000});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
