package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Jobs A3-A8: SMS and password login, forgotten password, refused token, WeChat login, linked accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountFlow.run(500);
        AccountFlow.tap(main, "我");
        LoginActivity login = AccountFlow.open(LoginActivity.class);
        AccountFlow.tap(login, R.id.btn_service);
        WebViewActivity terms = AccountFlow.open(WebViewActivity.class);
        WebView page = terms.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("示例商城服务条款"));

        AccountFlow.type(login, R.id.mobile, "13800000001");
        AccountFlow.tap(login, R.id.btnCode);
        assertEquals("验证码发送成功，请注意查收", ShadowToast.getTextOfLatestToast());
        AccountFlow.type(login, R.id.pwd, server.smsCode("13800000001"));
        AccountFlow.tap(login, R.id.loginBtn);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String cached = AppCache.getString(UserData.class.getName(), "");
        assertEquals(server.pspcode("13800000001"), new JSONObject(cached).getString("PSP_CODE"));
        AccountFlow.tap(main, "我");
        AccountFlow.run(3000);
        assertTrue(AccountFlow.texts(main).toString(), AccountFlow.texts(main).contains("张小明"));
    }

    @Test
    public void passwordLoginFromTheCartTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountFlow.run(500);
        AccountFlow.tap(main, "购物车");
        LoginActivity login = AccountFlow.open(LoginActivity.class);
        AccountFlow.tap(login, R.id.btn_use_pwd);
        LoginPwdActivity pwd = AccountFlow.open(LoginPwdActivity.class);
        AccountFlow.type(pwd, R.id.mobileEdit, "13800000002");
        AccountFlow.type(pwd, R.id.pwdEdit, "pass2222");
        AccountFlow.tap(pwd, R.id.loginBtn);
        assertTrue(pwd.isFinishing());
        AccountFlow.returnTo(login, pwd);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("李华", new JSONObject(AppCache.getString(UserInfoModel.class.getName(), "")).getString("UserName"));
        assertEquals(server.pspcode("13800000002"), new JSONObject(AppCache.getString(UserData.class.getName(), "")).getString("PSP_CODE"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        AccountFlow.tap(pwd, R.id.btn_forget_pwd);
        ForgetPwdActivity forget = AccountFlow.open(ForgetPwdActivity.class);
        assertTrue(AccountFlow.texts(forget).contains("忘记密码"));
        AccountFlow.type(forget, R.id.mobile, "13800000001");
        AccountFlow.tap(forget, R.id.btnCode);
        AccountFlow.type(forget, R.id.pwd, server.smsCode("13800000001"));
        AccountFlow.tap(forget, R.id.loginBtn);
        ResetPwdActivity reset = AccountFlow.open(ResetPwdActivity.class);
        AccountFlow.type(reset, R.id.new_pwd, "new2024pw");
        AccountFlow.type(reset, R.id.confirm_pwd, "new2024pw");
        AccountFlow.tap(reset, R.id.loginBtn);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new2024pw", server.user("13800000001").getString("password"));
        AccountFlow.returnTo(forget, reset);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void aRefusedTokenSendsBackToLogin() throws Exception {
        AccountFlow.signIn(server, "13800000001");
        server.setPspcode("13800000001", "ON-ANOTHER-PHONE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountFlow.run(500);
        AccountFlow.tap(main, "我");
        AccountFlow.run(1000);
        assertTrue(AccountFlow.dialogTexts().contains("您的账号在其他设备登录！"));
        AccountFlow.tapDialog("确定");
        assertEquals("", AppCache.getString(UserData.class.getName(), ""));
        assertTrue(AccountFlow.started(LoginActivity.class).getBooleanExtra("data", false));
    }

    @Test
    public void wechatLoginBindsAPhoneNumber() throws Exception {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, AccountFlow.wechatAuthorized("WXCODE-NEW")).setup().get();
        AccountFlow.run(300);
        assertTrue(wx.isFinishing());
        OauthActivity bind = AccountFlow.open(OauthActivity.class);
        assertTrue(AccountFlow.texts(bind).contains("绑定手机"));
        AccountFlow.type(bind, R.id.mobile, "13800000003");
        AccountFlow.tap(bind, R.id.btnCode);
        AccountFlow.type(bind, R.id.pwd, server.smsCode("13800000003"));
        AccountFlow.tap(bind, R.id.loginBtn);
        assertTrue(bind.isFinishing());
        assertEquals("wx-open-new", server.user("13800000003").getJSONObject("oauth").getString("wx"));
        assertEquals(server.pspcode("13800000003"), new JSONObject(AppCache.getString(UserData.class.getName(), "")).getString("PSP_CODE"));
        assertEquals("13800000003", new JSONObject(AppCache.getString(UserInfoModel.class.getName(), "")).getString("Mobile"));
    }

    @Test
    public void linkAndUnlinkWechatFromAccountSettings() throws Exception {
        AccountFlow.signIn(server, "13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AccountFlow.run(300);
        AccountFlow.tap(settings, "账户与安全");
        AccountSaveActivity account = AccountFlow.open(AccountSaveActivity.class);
        AccountFlow.tap(account, "微信");
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(WXEntryActivity.class, AccountFlow.wechatAuthorized("WXCODE-MING")).setup();
        AccountFlow.run(300);
        assertEquals("wx-open-ming", server.user("13800000001").getJSONObject("oauth").getString("wx"));
        assertEquals("已绑定", ((TextView) account.findViewById(R.id.wechatRow).findViewById(R.id.menu_text_tip)).getText().toString());
        AccountFlow.tap(account, "微信");
        AccountFlow.tapDialog("确定");
        assertTrue(server.user("13800000001").getJSONObject("oauth").isNull("wx"));
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.wechatRow).findViewById(R.id.menu_text_tip)).getText().toString());
        AccountFlow.tap(account, "QQ");
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.qqRow).findViewById(R.id.menu_text_tip)).getText().toString());
        AccountFlow.tap(account, "修改密码");
        assertTrue(AccountFlow.texts(AccountFlow.open(ForgetPwdActivity.class)).contains("修改密码"));
    }

    @Test
    public void loginChecksItsFieldsAndTheServerRefusals() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
        AccountFlow.tap(login, R.id.btnCode);
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        AccountFlow.type(login, R.id.mobile, "13900000009");
        AccountFlow.tap(login, R.id.btnCode);
        AccountFlow.type(login, R.id.pwd, "000000".equals(server.smsCode("13900000009")) ? "111111" : "000000");
        AccountFlow.tap(login, R.id.loginBtn);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        AccountFlow.type(login, R.id.pwd, server.smsCode("13900000009"));
        AccountFlow.type(login, R.id.invited_code, "IV9999");
        AccountFlow.tap(login, R.id.loginBtn);
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        AccountFlow.type(login, R.id.invited_code, "IV1002");
        AccountFlow.tap(login, R.id.loginBtn);
        assertTrue(login.isFinishing());
        assertEquals(1002, server.user("13900000009").getInt("invited_by"));

        LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        AccountFlow.type(pwd, R.id.mobileEdit, "13800000003");
        AccountFlow.type(pwd, R.id.pwdEdit, "abc12345");
        AccountFlow.tap(pwd, R.id.loginBtn);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void passwordResetRules() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        AccountFlow.type(forget, R.id.mobile, "13900000009");
        AccountFlow.tap(forget, R.id.btnCode);
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());

        AccountFlow.type(forget, R.id.mobile, "13800000002");
        AccountFlow.tap(forget, R.id.btnCode);
        AccountFlow.type(forget, R.id.pwd, server.smsCode("13800000002"));
        AccountFlow.tap(forget, R.id.loginBtn);
        ResetPwdActivity reset = AccountFlow.open(ResetPwdActivity.class);
        String[][] refused = {{"ab12", "ab12", "密码长度为6-16位"}, {"abcdefg", "abcdefg", "密码必须包含数字和字母"},
                {"abc12345", "abc12346", "两次密码不一致"}};
        for (String[] r : refused) {
            AccountFlow.type(reset, R.id.new_pwd, r[0]);
            AccountFlow.type(reset, R.id.confirm_pwd, r[1]);
            AccountFlow.tap(reset, R.id.loginBtn);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        AccountFlow.type(reset, R.id.new_pwd, "abc12345");
        AccountFlow.type(reset, R.id.confirm_pwd, "abc12345");
        AccountFlow.tap(reset, R.id.loginBtn);
        assertEquals("abc12345", server.user("13800000002").getString("password"));
        ResetPwdActivity again = Robolectric.buildActivity(ResetPwdActivity.class, reset.getIntent()).setup().get();
        AccountFlow.type(again, R.id.new_pwd, "xyz98765");
        AccountFlow.type(again, R.id.confirm_pwd, "xyz98765");
        AccountFlow.tap(again, R.id.loginBtn);
        assertEquals("验证已失效，请重新获取验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatAccountsBoundElsewhereAndExpiredCodes() throws Exception {
        AccountFlow.signIn(server, "13800000002");
        AccountSaveActivity account = Robolectric.buildActivity(AccountSaveActivity.class).setup().get();
        Robolectric.buildActivity(WXEntryActivity.class, AccountFlow.wechatAuthorized("WXCODE-EXPIRED")).setup();
        AccountFlow.run(300);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        server.user("13800000001").put("oauth", new JSONObject().put("wx", "wx-open-ming"));
        Robolectric.buildActivity(WXEntryActivity.class, AccountFlow.wechatAuthorized("WXCODE-MING")).setup();
        AccountFlow.run(300);
        assertEquals("该账号已绑定其他手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.wechatRow).findViewById(R.id.menu_text_tip)).getText().toString());

        AppCache.putString(UserData.class.getName(), null);
        Robolectric.buildActivity(WXEntryActivity.class, AccountFlow.wechatAuthorized("WXCODE-MING")).setup();
        AccountFlow.run(300);
        OauthActivity bind = AccountFlow.open(OauthActivity.class);
        assertEquals("13800000001", ((TextView) bind.findViewById(R.id.mobile)).getText().toString());
        assertFalse(bind.findViewById(R.id.mobile).isEnabled());
    }
}
