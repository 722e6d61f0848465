/*
 * Robolectric tests that drive the account screens end to end against a StubServer, started before
 * and stopped after each test. Each test builds an activity, calls Flow to type, click and pick up
 * the next activity, and checks results in three places: the latest toast or dialog text, the JSON
 * cached in AppCache under UserData and UserInfoModel, and the user records held by the server.
 * SMS codes and tokens are read back from the server through smsCode and pspcode, so assertions
 * compare against whatever it issued. WeChat sign-in is driven by delivering an authorised
 * SendAuth response through the WeChat SDK's message path.
 */
package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.evronia.administrator.absclient.activity.commom.webview.WebViewActivity;
import com.evronia.administrator.absclient.activity.login.ForgetPwdActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.login.LoginPwdActivity;
import com.evronia.administrator.absclient.activity.login.ResetPwdActivity;
import com.evronia.administrator.absclient.activity.login.oauth.OauthActivity;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.SettingActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.account.AccountSaveActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** SMS and password login, forgotten password, refused token, WeChat login, linked accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Replaced for every test by setUp, so server-side records start over each time.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsLoginFromTheMeTabAndTheTerms() throws Exception {
        // Starts from the main screen; tapping the 我 tab while signed out must lead to
        // LoginActivity, which the test then picks up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(500);
        Flow.tap(main, "我");
        LoginActivity login = Flow.open(LoginActivity.class);
        Flow.click(login, R.id.btn_service);
        WebViewActivity terms = Flow.open(WebViewActivity.class);
        WebView page = terms.findViewById(R.id.webview);
        // The terms page is checked through the data last passed to loadData, as Robolectric's
        // WebView shadow records it.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("示例商城服务条款"));

        Flow.type(login, R.id.mobile, "13800000001");
        Flow.click(login, R.id.btnCode);
        assertEquals("验证码发送成功，请注意查收", ShadowToast.getTextOfLatestToast());
        // Types the code the server issued for that number, so the test does not depend on how
        // codes are made.
        Flow.type(login, R.id.pwd, server.smsCode("13800000001"));
        Flow.click(login, R.id.loginBtn);
        assertTrue(login.isFinishing());
        // Login must end with RESULT_OK and cache UserData whose PSP_CODE equals the token the
        // server holds for that number.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String cached = AppCache.getString(UserData.class.getName(), "");
        assertEquals(server.pspcode("13800000001"), new JSONObject(cached).getString("PSP_CODE"));
        Flow.tap(main, "我");
        Flow.run(3000);
        // The message lists every visible text, so a failure shows what the screen displayed
        // instead.
        assertTrue(Flow.texts(main).toString(), Flow.texts(main).contains("张小明"));
    }

    @Test
    public void passwordLoginFromTheCartTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(500);
        Flow.tap(main, "购物车");
        LoginActivity login = Flow.open(LoginActivity.class);
        Flow.click(login, R.id.btn_use_pwd);
        LoginPwdActivity pwd = Flow.open(LoginPwdActivity.class);
        Flow.type(pwd, R.id.mobileEdit, "13800000002");
        Flow.type(pwd, R.id.pwdEdit, "pass2222");
        Flow.click(pwd, R.id.loginBtn);
        assertTrue(pwd.isFinishing());
        // After the password screen closes, LoginActivity must also finish with RESULT_OK, having
        // cached both the profile and the token.
        Flow.back(pwd, login);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("李华", new JSONObject(AppCache.getString(UserInfoModel.class.getName(), "")).getString("UserName"));
        assertEquals(server.pspcode("13800000002"), new JSONObject(AppCache.getString(UserData.class.getName(), "")).getString("PSP_CODE"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        Flow.click(pwd, R.id.btn_forget_pwd);
        ForgetPwdActivity forget = Flow.open(ForgetPwdActivity.class);
        assertTrue(Flow.texts(forget).contains("忘记密码"));
        Flow.type(forget, R.id.mobile, "13800000001");
        Flow.click(forget, R.id.btnCode);
        Flow.type(forget, R.id.pwd, server.smsCode("13800000001"));
        Flow.click(forget, R.id.loginBtn);
        ResetPwdActivity reset = Flow.open(ResetPwdActivity.class);
        Flow.type(reset, R.id.new_pwd, "new2024pw");
        Flow.type(reset, R.id.confirm_pwd, "new2024pw");
        Flow.click(reset, R.id.loginBtn);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The new password is checked in the server's record, not only through the toast.
        assertEquals("new2024pw", server.user("13800000001").getString("password"));
        Flow.back(reset, forget);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void aRefusedTokenSendsBackToLogin() throws Exception {
        Backend.signIn(server, "13800000001");
        // Changing the server's token after signIn leaves the cached one outdated; the next load
        // from the 我 tab must show the other-device dialog, clear UserData and start LoginActivity
        // with the boolean extra data set to true.
        server.setPspcode("13800000001", "ON-ANOTHER-PHONE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(500);
        Flow.tap(main, "我");
        Flow.run(1000);
        assertTrue(Flow.dialogTexts().contains("您的账号在其他设备登录！"));
        Flow.tapDialog("确定");
        assertEquals("", AppCache.getString(UserData.class.getName(), ""));
        assertTrue(Flow.started(LoginActivity.class).getBooleanExtra("data", false));
    }

    @Test
    public void wechatLoginBindsAPhoneNumber() throws Exception {
        // The intent from wechatAuthorized starts WXEntryActivity; a WeChat account linked to no
        // user must lead on to the phone-binding screen.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, wechatAuthorized("WXCODE-NEW")).setup().get();
        Flow.run(300);
        assertTrue(wx.isFinishing());
        OauthActivity bind = Flow.open(OauthActivity.class);
        assertTrue(Flow.texts(bind).contains("绑定手机"));
        Flow.type(bind, R.id.mobile, "13800000003");
        Flow.click(bind, R.id.btnCode);
        Flow.type(bind, R.id.pwd, server.smsCode("13800000003"));
        Flow.click(bind, R.id.loginBtn);
        assertTrue(bind.isFinishing());
        // After binding, the user's oauth.wx must hold wx-open-new, and the app must cache both
        // the token and the mobile number.
        assertEquals("wx-open-new", server.user("13800000003").getJSONObject("oauth").getString("wx"));
        assertEquals(server.pspcode("13800000003"), new JSONObject(AppCache.getString(UserData.class.getName(), "")).getString("PSP_CODE"));
        assertEquals("13800000003", new JSONObject(AppCache.getString(UserInfoModel.class.getName(), "")).getString("Mobile"));
    }

    @Test
    public void linkAndUnlinkWechatFromAccountSettings() throws Exception {
        Backend.signIn(server, "13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Flow.run(300);
        Flow.tap(settings, "账户与安全");
        AccountSaveActivity account = Flow.open(AccountSaveActivity.class);
        Flow.tap(account, "微信");
        // The tap in settings only gives this toast, so the test delivers the authorised response
        // itself to complete the link.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(WXEntryActivity.class, wechatAuthorized("WXCODE-MING")).setup();
        Flow.run(300);
        assertEquals("wx-open-ming", server.user("13800000001").getJSONObject("oauth").getString("wx"));
        assertEquals("已绑定", ((TextView) account.findViewById(R.id.wechatRow).findViewById(R.id.menu_text_tip)).getText().toString());
        Flow.tap(account, "微信");
        Flow.tapDialog("确定");
        // Confirming the unlink dialog must set oauth.wx to null on the server and reset the row
        // tip.
        assertTrue(server.user("13800000001").getJSONObject("oauth").isNull("wx"));
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.wechatRow).findViewById(R.id.menu_text_tip)).getText().toString());
        Flow.tap(account, "QQ");
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.qqRow).findViewById(R.id.menu_text_tip)).getText().toString());
        Flow.tap(account, "修改密码");
        // The change-password entry must open ForgetPwdActivity titled 修改密码.
        assertTrue(Flow.texts(Flow.open(ForgetPwdActivity.class)).contains("修改密码"));
    }

    @Test
    public void loginChecksItsFieldsAndTheServerRefusals() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login button must start disabled, before any field is filled.
        assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
        Flow.click(login, R.id.btnCode);
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        Flow.type(login, R.id.mobile, "13900000009");
        Flow.click(login, R.id.btnCode);
        // Types a code sure to differ from the issued one: if the server sent 000000 the test
        // types 111111, otherwise 000000.
        Flow.type(login, R.id.pwd, "000000".equals(server.smsCode("13900000009")) ? "111111" : "000000");
        Flow.click(login, R.id.loginBtn);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        Flow.type(login, R.id.pwd, server.smsCode("13900000009"));
        Flow.type(login, R.id.invited_code, "IV9999");
        Flow.click(login, R.id.loginBtn);
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        Flow.type(login, R.id.invited_code, "IV1002");
        Flow.click(login, R.id.loginBtn);
        assertTrue(login.isFinishing());
        // A new number signed in by SMS with invitation code IV1002 must be stored with invited_by
        // 1002.
        assertEquals(1002, server.user("13900000009").getInt("invited_by"));

        LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        Flow.type(pwd, R.id.mobileEdit, "13800000003");
        Flow.type(pwd, R.id.pwdEdit, "abc12345");
        Flow.click(pwd, R.id.loginBtn);
        // A wrong password must give this toast and keep the screen open.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void passwordResetRules() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        Flow.type(forget, R.id.mobile, "13900000009");
        Flow.click(forget, R.id.btnCode);
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());

        Flow.type(forget, R.id.mobile, "13800000002");
        Flow.click(forget, R.id.btnCode);
        Flow.type(forget, R.id.pwd, server.smsCode("13800000002"));
        Flow.click(forget, R.id.loginBtn);
        ResetPwdActivity reset = Flow.open(ResetPwdActivity.class);
        // Each row holds new password, confirmation and expected toast: too short, letters only,
        // and a mismatch.
        String[][] refused = {{"ab12", "ab12", "密码长度为6-16位"}, {"abcdefg", "abcdefg", "密码必须包含数字和字母"},
                {"abc12345", "abc12346", "两次密码不一致"}};
        for (String[] r : refused) {
            Flow.type(reset, R.id.new_pwd, r[0]);
            Flow.type(reset, R.id.confirm_pwd, r[1]);
            Flow.click(reset, R.id.loginBtn);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        Flow.type(reset, R.id.new_pwd, "abc12345");
        Flow.type(reset, R.id.confirm_pwd, "abc12345");
        Flow.click(reset, R.id.loginBtn);
        assertEquals("abc12345", server.user("13800000002").getString("password"));
        // Reopening the reset screen with the same intent after a successful reset must be
        // refused, so the verification cannot be used twice.
        ResetPwdActivity again = Robolectric.buildActivity(ResetPwdActivity.class, reset.getIntent()).setup().get();
        Flow.type(again, R.id.new_pwd, "xyz98765");
        Flow.type(again, R.id.confirm_pwd, "xyz98765");
        Flow.click(again, R.id.loginBtn);
        assertEquals("验证已失效，请重新获取验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatAccountsBoundElsewhereAndExpiredCodes() throws Exception {
        Backend.signIn(server, "13800000002");
        AccountSaveActivity account = Robolectric.buildActivity(AccountSaveActivity.class).setup().get();
        // An expired WeChat code must end with the generic failure toast.
        Robolectric.buildActivity(WXEntryActivity.class, wechatAuthorized("WXCODE-EXPIRED")).setup();
        Flow.run(300);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        // Links wx-open-ming to another user first, so linking it to 13800000002 must be refused
        // and the row must stay unlinked.
        server.user("13800000001").put("oauth", new JSONObject().put("wx", "wx-open-ming"));
        Robolectric.buildActivity(WXEntryActivity.class, wechatAuthorized("WXCODE-MING")).setup();
        Flow.run(300);
        assertEquals("该账号已绑定其他手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.wechatRow).findViewById(R.id.menu_text_tip)).getText().toString());

        // With UserData cleared, the same WeChat code counts as a sign-in; since that account is
        // linked to 13800000001, the bind screen must show that number in a disabled field.
        AppCache.putString(UserData.class.getName(), null);
        Robolectric.buildActivity(WXEntryActivity.class, wechatAuthorized("WXCODE-MING")).setup();
        Flow.run(300);
        OauthActivity bind = Flow.open(OauthActivity.class);
        assertEquals("13800000001", ((TextView) bind.findViewById(R.id.mobile)).getText().toString());
        assertFalse(bind.findViewById(R.id.mobile).isEnabled());
    }

    /**
     * Answers a WeChat sign-in as WeChat does: its SDK sends the SendAuth response with the
     * code to the app's wxapi.WXEntryActivity; returns that intent.
     */
    private static Intent wechatAuthorized(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = Flow.app().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(Flow.app(), args);
        // MMessageActV2.send starts the target activity from the application context; Robolectric
        // records that start, and its intent is returned for buildActivity.
        return shadowOf(Flow.app()).getNextStartedActivity();
    }
}
