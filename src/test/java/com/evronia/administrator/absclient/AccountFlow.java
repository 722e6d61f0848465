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
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Test helper for the start and account jobs: sign-in, time, screens started, texts, taps, WeChat's callback. */
final class AccountFlow {

    private AccountFlow() {
    }

    /** Backend.signIn plus the member info a finished login caches from getUSER_INFO. */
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

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets ms of app time pass (delayed posts run) and the requests finish. */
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

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    static void returnTo(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        run(100);
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppStart.texts(root, out);
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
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

    static List<String> dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), text);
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

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        run(100);
    }

    /** Taps the view of this id, or the one showing this text, in the dialog shown last. */
    static void tapDialog(String text) {
        tap(dialog().getWindow().getDecorView(), text);
    }

    static void tapDialog(int id) {
        dialog().findViewById(id).performClick();
        run(100);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Answers a WeChat sign-in as WeChat does: its SDK sends the SendAuth response with the
     * code to the app's wxapi.WXEntryActivity; returns that intent.
     */
    static Intent wechatAuthorized(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Publishes a newer Android build on the server stand-in, as the release process does. */
    static void publishBuild(StubServer server, String version, boolean force) throws Exception {
        server.data("app").getJSONArray("versions").put(new JSONObject().put("platform", 2).put("AVS_VERSION", version)
                .put("AVS_UPDATE_MSG", "<p>修复已知问题</p>").put("released_days_ago", 0).put("AVS_FORCE_FLAG", force)
                .put("file", "absclient-" + version + ".apk"));
    }
}
