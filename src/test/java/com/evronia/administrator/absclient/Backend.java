package com.evronia.administrator.absclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.RequestManager;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;

/**
 * Test helper: starts the server stand-in, points every address of MainUrl at it, and runs the
 * main looper until the app's requests have all been answered.
 */
public final class Backend {

    private static final AtomicInteger pending = new AtomicInteger();
    private static RequestQueue watched;

    private Backend() {
    }

    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        for (Field f : MainUrl.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && f.getType() == String.class) {
                String v = (String) f.get(null);
                if (v != null && v.startsWith("http")) {
                    f.set(null, v.replaceFirst("^https?://[^/]+/", base));
                }
            }
        }
        watch();
        return server;
    }

    /**
     * Signs a member in the way a finished login leaves the app: a fresh pspcode on the server, the
     * login answer's data cached under UserData's class name and the member info the login caches
     * from getUSER_INFO under UserInfoModel's (isLogin needs both).
     */
    public static void signIn(StubServer server, String mobile) throws Exception {
        String pspcode = "T" + System.nanoTime();
        server.setPspcode(mobile, pspcode);
        JSONObject data = new JSONObject();
        data.put("ID", server.user(mobile).getInt("ID"));
        data.put("PSP_CODE", pspcode);
        data.put("Mobile", mobile);
        AppCache.putString("LoginMobile", mobile);
        AppCache.putString(UserData.class.getName(), data.toString());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "app/api/usernew/get").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("pspcode=" + pspcode).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject o = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        AppCache.putString(UserInfoModel.class.getName(), o.getJSONObject("data").toString());
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    public static void settle() {
        watch();
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pending.get() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void watch() {
        try {
            Field f = RequestManager.class.getDeclaredField("requestQueue");
            f.setAccessible(true);
            RequestQueue queue = (RequestQueue) f.get(null);
            if (queue != null && queue != watched) {
                watched = queue;
                pending.set(0);
                queue.addRequestEventListener((request, event) -> {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        pending.incrementAndGet();
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        pending.decrementAndGet();
                    }
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
