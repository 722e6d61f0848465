/*
 * Exercises app start and the screens around it under Robolectric against a local StubServer: the
 * chain of start prompts, tab switching, settings, deep links, the launch ad, background upload of
 * records, the web page bridge, back-press exit and start rules. Each test signs in, or stays
 * signed out, and edits the server's shared "app" data before building MainActivity, so the server
 * state decides which prompts appear. Robolectric only records started services and activities, so
 * tests pull them with getNextStartedService or Flow.started and run services by hand with
 * buildService. publishBuild and find are the shared helpers: the first appends a newer build that
 * triggers the update prompts, the second acts as an assertion that a record reached the server.
 */
package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.net.Uri;
import android.widget.ImageView;
import android.content.Intent;
import android.webkit.WebView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.car.CarFragment;
import com.evronia.administrator.absclient.activity.main.classify.ClassifyFragment;
import com.evronia.administrator.absclient.activity.main.special.SpecialFragment;
import com.evronia.administrator.absclient.activity.commom.webview.CommonWebActivity;
import com.evronia.administrator.absclient.activity.commom.webview.JsCallback;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewActivity;
import com.evronia.administrator.absclient.activity.main.SchemeActivity;
import com.evronia.administrator.absclient.activity.main.home.store.NearbyStoreActivity;
import com.evronia.administrator.absclient.activity.start.SplashActivity;
import com.evronia.administrator.absclient.application.http.CacheName;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.service.download.LancherService;
import com.evronia.administrator.absclient.sqlite.dao.ViewRecorderDao;
import com.evronia.administrator.absclient.activity.main.me.setting.SettingActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.service.download.DownloadService;
import com.evronia.administrator.absclient.widget.coupons.CouponTipsDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.StubServer;

/** The start chain, tabs, settings, deep links, launch ad, background records, web pages. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Assigned anew before each test; server.data and server.user expose the server's JSON, which
     * tests both seed and inspect.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // The location property set by the background records test is a JVM system property, so it
        // is cleared here to keep it out of later tests.
        System.clearProperty("baidu.location");
        server.stop();
    }

    @Test
    public void theStartChainRunsThroughItsPrompts() throws Exception {
        Backend.signIn(server, "13800000001");
        // A non-empty push token is seeded so the assertion after start can see the app reset it
        // to an empty string.
        server.user("13800000001").put("pushtoken", "push-1");
        publishBuild(server, "1.1", false);
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Disabling notifications makes the first prompt the one asking the user to go to
        // settings.
        shadowOf(Flow.app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(500);
        assertEquals("", server.user("13800000001").getString("pushtoken"));
        // Dialogs appear one after another: notification settings, the update to 1.1, two closable
        // dialogs, then the coupon dialog; each tap below dismisses one to reach the next.
        assertTrue(Flow.dialogTexts().contains("为了您能获取更好的用户体验，请立刻前往设置"));
        Flow.tapDialog("取消");
        assertTrue(Flow.dialogTexts().contains("1.1"));
        Flow.tapDialog(R.id.btn_app_cancel);
        Flow.run(500);
        // After the update dialog's button, the build file is on disk at the path
        // DownloadService.getApkFile derives from the download URL.
        File apk = DownloadService.getApkFile(server.baseUrl() + "download/absclient-1.1.apk");
        assertEquals("stand-in build 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Flow.tapDialog(R.id.btn_close);
        Flow.tapDialog(R.id.btn_close);
        Flow.run(500);
        assertTrue(Flow.dialog() instanceof CouponTipsDialog);
        assertTrue(Flow.dialogTexts().containsAll(List.of("您有新的优惠券", "新人专享券", "全场通用券")));
        Flow.tapDialog(R.id.btn_cancel);
        Flow.run(500);
        // After the coupon dialog, the main screen shows the expiring-coupon tip and the gift dot.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_coupon_tip).getVisibility());
        assertEquals("您有1张优惠券即将过期", ((TextView) main.findViewById(R.id.btn_coupon_tip_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.giftDotTip).getVisibility());

        // The next start runs through to the coupon tip (shown once a day), with no coupon dialog on the way.
        shadowOf(Flow.app().getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        // Removing the build appended by publishBuild and re-enabling notifications drops the
        // update and settings prompts from the second start.
        JSONArray versions = server.data("app").getJSONArray("versions");
        versions.remove(versions.length() - 1);
        // The number of dialogs shown so far, so the loop below inspects only dialogs raised by
        // the second start.
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(500);
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse(d instanceof CouponTipsDialog);
        }
        // The tip now reports 0 expiring coupons.
        assertEquals("您有0张优惠券即将过期", ((TextView) again.findViewById(R.id.btn_coupon_tip_text)).getText().toString());
    }

    @Test
    public void tabsSwitchAndCartAndMeAskForLogin() throws Exception {
        // Signed out: classify and special switch tabs, while cart and me start login instead.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(500);
        Flow.tap(main, "分类");
        assertTrue(shown(main, ClassifyFragment.class));
        Flow.tap(main, "专题");
        assertTrue(shown(main, SpecialFragment.class));
        Flow.tap(main, "购物车");
        Flow.started(LoginActivity.class);
        Flow.tap(main, "我");
        Flow.started(LoginActivity.class);
        // After the refused taps, special is still the visible tab.
        assertTrue(shown(main, SpecialFragment.class));
        // Signing in without restarting main is enough for the cart tab to open.
        Backend.signIn(server, "13800000001");
        Flow.tap(main, "购物车");
        assertTrue(shown(main, CarFragment.class));
        Flow.tap(main, "首页");
        // Fragments stay in the manager after switching away, so shown checks visibility, not
        // presence.
        assertFalse(shown(main, CarFragment.class));
    }

    @Test
    public void settingsClearCacheUpdateShareAboutAndLogOut() throws Exception {
        Backend.signIn(server, "13800000001");
        publishBuild(server, "1.1", false);
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File cached = new File(StorageUtils.getCacheDirectory(Flow.app()), "img-cache");
        // 512 * 1024 bytes is 524288, which the settings screen shows as 0.50 M (524288 / 1048576
        // = 0.5).
        Files.write(cached.toPath(), new byte[512 * 1024]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Flow.run(300);
        assertTrue(Flow.texts(settings).contains("0.50 M"));
        Flow.tap(settings, "清除缓存");
        Flow.tapDialog("确定");
        assertFalse(cached.exists());
        assertTrue(Flow.texts(settings).contains("0.00 M"));

        // The newer build published above is why the update row offers an update now.
        assertTrue(Flow.texts(settings).contains("立即更新"));
        Flow.tap(settings, "检查更新");
        Intent download = shadowOf(Flow.app()).getNextStartedService();
        // The check starts DownloadService; it is run by hand with the same intent, and afterwards
        // an install intent with the APK MIME type is started.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        Flow.run(500);
        // Passing null to Flow.started takes the next started intent whatever its target.
        Intent install = Flow.started(null);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = DownloadService.getApkFile(download.getStringExtra("url"));
        assertEquals("stand-in build 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        settings.findViewById(R.id.wechat_qrcode).performLongClick();
        Flow.tapDialog(R.id.share_wechat_circle);
        Flow.run(500);
        // Sharing the long-pressed QR code must not end in the toast for a failed QR image.
        assertFalse("获取二维码图片失败".equals(ShadowToast.getTextOfLatestToast()));

        Flow.tap(settings, "关于我们");
        WebView about = Flow.open(WebViewActivity.class).findViewById(R.id.webview);
        // Both pages load HTML data into the WebView rather than a URL, so their content is read
        // from the last loaded data.
        assertTrue(shadowOf(about).getLastLoadData().data.contains("关于示例商城"));
        Flow.tap(settings, "隐私政策");
        WebView privacy = Flow.open(WebViewActivity.class).findViewById(R.id.webview);
        assertTrue(shadowOf(privacy).getLastLoadData().data.contains("隐私政策"));

        settings.findViewById(R.id.menu_logout).performClick();
        Flow.tapDialog("确定");
        // Logging out clears the stored user data to an empty string and restarts main.
        assertEquals("", AppCache.getString(UserData.class.getName(), ""));
        Flow.started(MainActivity.class);
    }

    @Test
    public void aDeepLinkOpensItsScreenOverMain() throws Exception {
        Backend.signIn(server, "13800000001");
        // A deep link with the custom scheme and url=privacy, handled while signed in.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("abschinapp://url=privacy"));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        // SchemeActivity finishes itself after starting the privacy page over main.
        assertTrue(scheme.isFinishing());
        WebViewActivity page = Flow.open(WebViewActivity.class);
        Flow.started(MainActivity.class);
        assertTrue(Flow.texts(page).contains("隐私政策"));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadData().data.contains("隐私政策摘要"));
    }

    @Test
    public void theLaunchAdShowsOverMainFromTheNextStart() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Flow.run(300);
        // The first start of main launches LancherService, which is run by hand to fetch the
        // launch ad.
        Intent launch = shadowOf(Flow.app()).getNextStartedService();
        assertEquals(LancherService.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildService(LancherService.class, launch).create().startCommand(0, 1);
        Flow.run(500);
        // The service stores the ad's splash version, here "2", in AppCache.
        assertEquals("2", AppCache.getString(CacheName.SplashVersion, ""));

        // With an ad stored, the next start of main opens the splash screen with a 3 second skip
        // countdown and an image, and it finishes itself after 3000 ms.
        Robolectric.buildActivity(MainActivity.class).setup();
        SplashActivity splash = Flow.open(SplashActivity.class);
        assertTrue(Flow.texts(splash).contains("跳过 3"));
        assertTrue(((ImageView) splash.findViewById(R.id.splash_img)).getDrawable() != null);
        Flow.run(3000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backgroundRecordsReachTheServerThroughThePollingServices() throws Exception {
        // The location is given as latitude,longitude; the server stores geo in the reverse order,
        // longitude first.
        System.setProperty("baidu.location", "39.9087,116.3975");
        Backend.signIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(1000);
        Flow.tap(main, "分类");
        Flow.run(1000);
        assertEquals("116.3975,39.9087", server.locations().get(0).getString("geo"));

        ShadowAlarmManager alarms = shadowOf(Flow.app().getSystemService(AlarmManager.class));
        // Firing every scheduled alarm queues the polling services, and the loop below runs each
        // started service whose intent has an action, which sends the stored records to the
        // server.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        for (Intent i; (i = shadowOf(Flow.app()).getNextStartedService()) != null; ) {
            if (i.getAction() != null) {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
            }
        }
        Flow.run(500);
        JSONObject stats = server.data("app").getJSONObject("stats");
        // find throws if no entry matches, so these lines assert on their own: the classify page
        // visit with the user's pspcode, home click 26, and home timings.
        find(stats.getJSONArray("records"), "pageurl", "/main/categorys", "pspcode", server.pspcode("13800000001"));
        find(stats.getJSONArray("home_clicks"), "ahlId", 26);
        assertTrue(find(stats.getJSONArray("timings"), "page", "main/home").getLong("time4") > 0);
        // Once uploaded, the local view record table is empty.
        assertTrue(new ViewRecorderDao(Flow.app()).queryViewRecorders().isEmpty());
    }

    @Test
    public void aWebPageTalksToTheAppThroughTheJsBridge() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Flow.run(500);
        // A signed-out start shows a dialog whose get button opens the new user gift page in
        // CommonWebActivity.
        Flow.tapDialog(R.id.btn_get);
        CommonWebActivity web = Flow.open(CommonWebActivity.class);
        WebView page = web.findViewById(R.id.webview);
        assertEquals(MainUrl.NEW_USER_GIFT_H5, shadowOf(page).getLastLoadedUrl());
        // The object the page sees as jsbridge is a JsCallback, so calling its methods here stands
        // in for calls made by page script.
        JsCallback bridge = (JsCallback) shadowOf(page).getJavascriptInterface("jsbridge");
        assertEquals("1.0", new JSONObject(bridge.getDeviceInfo("")).getString("appversion"));
        // Sending showShareBtn true makes the toolbar share button visible.
        bridge.loadShareState("{\"showShareBtn\":true}");
        Flow.run(100);
        assertEquals(View.VISIBLE, web.findViewById(R.id.btn_toolbar_search).getVisibility());
        // A share with two options gives a dialog with two entries, while share_info, which lists
        // no options, gives three.
        bridge.doShare("{\"shareInfo\":{\"title\":\"新人礼\",\"desc\":\"领券\",\"imgUrl\":\"\",\"url\":\"" + MainUrl.NEW_USER_GIFT_H5 + "\",\"options\":[\"wx\",\"qq\"]}}");
        Flow.run(100);
        assertEquals(2, ((ViewGroup) Flow.dialog().findViewById(R.id.container)).getChildCount());
        Flow.dialog().dismiss();
        bridge.share_info("{\"title\":\"新人礼\",\"desc\":\"领券\",\"img\":\"\",\"url\":\"" + MainUrl.NEW_USER_GIFT_H5 + "\"}");
        Flow.run(100);
        assertEquals(3, ((ViewGroup) Flow.dialog().findViewById(R.id.container)).getChildCount());
        Flow.dialog().dismiss();
        // jump follows the same url=... form as deep links, so url=stores opens the nearby store
        // screen.
        bridge.jump("{\"url\":\"url=stores\"}");
        Flow.run(100);
        Flow.started(NearbyStoreActivity.class);
        bridge.login("");
        Flow.run(100);
        Intent login = Flow.started(LoginActivity.class);
        Backend.signIn(server, "13800000002");
        // Signing in a different user before the login result arrives makes the page receive that
        // user's pspcode through evaluated script.
        shadowOf(web).receiveResult(login, Activity.RESULT_OK, null);
        Flow.run(100);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(server.pspcode("13800000002")));
        bridge.close_page("");
        Flow.run(100);
        assertTrue(web.isFinishing());
    }

    /** Back shows a hint and only a second press within 2 s ends the app, after any number of hints. */
    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Each pass presses back once, sees the hint and stays open, then waits 2300 ms, more than
        // 2 s, so the next press counts as a first press again; resetting the toasts keeps each
        // pass from reading the previous hint.
        for (int i = 0; i < 3; i++) {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            Thread.sleep(2300);
            ShadowToast.reset();
        }
        // Two presses with no wait fall within 2 s, so the second one finishes main.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startRulesForcedUpdateAndSignedOutLinks() throws Exception {
        Backend.signIn(server, "13800000001");
        AppCache.putBoolean("notification_flag_new_gift", true);
        AppCache.putBoolean("notification_flag_month_gift", true);
        // The published build is forced, so the update dialog shows only the forced-update button
        // and hides the normal update layout.
        publishBuild(server, "1.1", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Flow.run(500);
        assertEquals(View.VISIBLE, Flow.dialog().findViewById(R.id.btn_app_force_update).getVisibility());
        assertEquals(View.GONE, Flow.dialog().findViewById(R.id.layout_app_update).getVisibility());
        Flow.dialog().dismiss();
        // Storing null for the user data signs the user out before the deep link.
        AppCache.putString(UserData.class.getName(), null);
        // Draining the activities started so far leaves only those started by the link for the
        // checks below.
        while (shadowOf(Flow.app()).getNextStartedActivity() != null) {
        }
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("abschinapp://url=mycoupon"))).setup();
        // Signed out, the coupon link starts only main and no second screen.
        assertEquals(MainActivity.class.getName(), shadowOf(Flow.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(Flow.app()).getNextStartedActivity());
    }

    /** The entry of the list holding these key, value pairs. */
    private static JSONObject find(JSONArray list, Object... pairs) throws Exception {
        // Returns the first entry whose fields match all pairs; pairs alternate a String key and a
        // value, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < list.length(); i++) {
            boolean match = true;
            for (int k = 0; k < pairs.length; k += 2) {
                // Both sides are compared as strings, so the value 26 matches a field stored as
                // the number 26 or the text "26".
                match &= String.valueOf(pairs[k + 1]).equals(list.getJSONObject(i).optString((String) pairs[k]));
            }
            if (match) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + java.util.Arrays.toString(pairs) + " in " + list);
    }

    /** Publishes a newer Android build on the server stand-in, as the release process does. */
    private void publishBuild(StubServer server, String version, boolean force) throws Exception {
        // Platform 2 with released_days_ago 0 marks a build for the app's platform released today;
        // each call appends, which theStartChainRunsThroughItsPrompts undoes by removing the last
        // entry.
        server.data("app").getJSONArray("versions").put(new JSONObject().put("platform", 2).put("AVS_VERSION", version)
                .put("AVS_UPDATE_MSG", "<p>修复已知问题</p>").put("released_days_ago", 0).put("AVS_FORCE_FLAG", force)
                .put("file", "absclient-" + version + ".apk"));
    }

    private static boolean shown(MainActivity main, Class<?> type) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A tab counts as shown only if it is of the type and visible, because hidden tabs
            // remain in the fragment manager.
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
