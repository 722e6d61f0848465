/*
 * Shows an account-and-security screen with rows for three third-party accounts, each showing
 * whether it is bound, plus a row that opens the password screen. Tapping a third-party row starts
 * that provider's authorization when it is unbound, or asks for confirmation and sends an unbind
 * request when it is bound. The WeChat path (an EventBus WxLoginEvent), the QQ path (two chained
 * IUiListeners) and the Weibo path (SsoHandler plus a Volley profile request) all end in
 * thirdPartLogin, which sends the bind request. After either server call succeeds, the flag in the
 * cached UserInfoModel JSON is changed and written back, and setBindData redraws the rows from
 * that cache. initView must assign the row fields before setBindData reads them.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.login.ForgetPwdActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.WxLoginEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.RequestManager;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.menu_me.row.MenuRowModel;
import com.evronia.administrator.absclient.widget.menu_me.row.MenuRowView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 账户与安全
 *
 * */
public class AccountSaveActivity extends AbsActivity {

    /**
     * Assigned in initView. setBindData reads each row's current MenuRowModel back, changes only
     * its tip, and sets it again.
     */
    private MenuRowView wechatRow = null, qqRow = null, weiboRow = null, pwdRow = null; // 菜单栏

    /**
     * When a result with this code or REQUEST_CODE_OAUTH comes back as RESULT_OK, onActivityResult
     * reloads bind status from the cache.
     */
    private final int LOGIN_REQUEST_CODE = 1000;
    private final int REQUEST_CODE_OAUTH = 1001;

    @Override
    public int loadLayoutId() {
        return R.layout.me_setting_account;
    }

    @Override
    public void initView() {
        // The three account rows get only text, icon and color here. Their bound or unbound tip is
        // filled in afterwards by setBindData.
        setToolbarTitle("账户与安全");
        wechatRow = (MenuRowView) findViewById(R.id.wechatRow);
        wechatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type code used by showUnbindDlg and request: 0 is QQ, 1 is WeChat, and 2 or any
                // other value is Weibo.
                showUnbindDlg(1);
            }
        });
        MenuRowModel wxModel = new MenuRowModel();
        wxModel.setMenu_text("微信");
        wxModel.setIcon_text(R.string.icon_login_wechat);
        wxModel.setIcon_color(R.color.icon_login_wx);
        wechatRow.setMenuData(wxModel);

        qqRow = (MenuRowView) findViewById(R.id.qqRow);
        qqRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindDlg(0);
            }
        });
        MenuRowModel qqModel = new MenuRowModel();
        qqModel.setMenu_text("QQ");
        qqModel.setIcon_text(R.string.icon_login_qq);
        qqModel.setIcon_color(R.color.icon_login_qq);
        qqRow.setMenuData(qqModel);

        weiboRow = (MenuRowView) findViewById(R.id.weiboRow);
        weiboRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindDlg(2);
            }
        });

        MenuRowModel wbModel = new MenuRowModel();
        wbModel.setMenu_text("微博");
        wbModel.setIcon_text(R.string.icon_login_weibo);
        wbModel.setIcon_color(R.color.icon_login_weibo);
        weiboRow.setMenuData(wbModel);

        pwdRow = (MenuRowView) findViewById(R.id.pwdRow);
        pwdRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type","1");
                // Opens the forgotten-password screen with extra "type" set to "1". The meaning of
                // that value is decided by the target activity.
                lancherActivity(ForgetPwdActivity.class, bundle);
            }
        });
        MenuRowModel pwdModel = new MenuRowModel();
        pwdModel.setMenu_text("修改密码");
        pwdModel.setIcon_text(R.string.icon_me_account_pwd);
        pwdModel.setIcon_color(R.color.icon_me_account_pwd);
        // The password tip is computed once, when the view is built. setBindData does not refresh
        // it, so it changes only when the screen is created again.
        pwdModel.setMenu_tip(getPwdTip());
        pwdRow.setMenuData(pwdModel);

        // When the cache is empty this calls finish(), but its return only leaves setBindData. The
        // SDK setup and EventBus registration below still run, and onDestroy's unregister balances
        // the registration.
        setBindData();

        // Sets up the Weibo SDK with app key, redirect URL and scope before any SsoHandler is
        // created in weiboLogin.
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://m.shop.example/app.html", "users/show"));

        // Registers the activity so that handleWxLogin receives WxLoginEvent. It must be paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void setBindData() {
        // Every reader and writer of user info in this class uses the class's fully qualified name
        // as the cache key, so they all share one JSON entry.
        String userInfoJson = AppCache.getString(UserInfoModel.class.getName(), null);
        if (userInfoJson == null || userInfoJson.trim().equals("")) {
            showToast("读取用户信息失败");
            finish();
            return;
        }
        Gson gson = new Gson();
        UserInfoModel userInfoModel = gson.fromJson(userInfoJson, UserInfoModel.class);
        if (userInfoModel == null) {
            showToast("读取用户信息失败");
            finish();
            return;
        }

        MenuRowModel wxModel = wechatRow.getMenuRowModel();
        // "已绑定" means bound and "未绑定" means not bound. Bound rows get the darker grey #999999, and
        // unbound rows get the lighter #cbcbcb.
        wxModel.setMenu_tip(userInfoModel.isWSP_WX_OAUTH_FLAG() ? "已绑定" : "未绑定");
        wechatRow.setMenuData(wxModel);
        if(userInfoModel.isWSP_WX_OAUTH_FLAG()){
            wechatRow.setTipTextColor(Color.parseColor("#999999"));
        }else {
            wechatRow.setTipTextColor(Color.parseColor("#cbcbcb"));
        }
        MenuRowModel qqModel = qqRow.getMenuRowModel();
        qqModel.setMenu_tip(userInfoModel.isWSP_QQ_OAUTH_FLAG() ? "已绑定" : "未绑定");
        qqRow.setMenuData(qqModel);
        if(userInfoModel.isWSP_QQ_OAUTH_FLAG()){
            qqRow.setTipTextColor(Color.parseColor("#999999"));
        }else {
            qqRow.setTipTextColor(Color.parseColor("#cbcbcb"));
        }

        MenuRowModel wbModel = weiboRow.getMenuRowModel();
        wbModel.setMenu_tip(userInfoModel.isWSP_WB_OAUTH_FLAG()? "已绑定" : "未绑定");
        weiboRow.setMenuData(wbModel);
        if(userInfoModel.isWSP_WB_OAUTH_FLAG()){
            weiboRow.setTipTextColor(Color.parseColor("#999999"));
        }else {
            weiboRow.setTipTextColor(Color.parseColor("#cbcbcb"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep delivering events to, and holding, the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Subscribe
    public void handleWxLogin(WxLoginEvent event) {
        // The WeChat authorization started in wechatLogin reports back through this event, not
        // through a callback. On success, the openid, nickname, avatar and unionid are sent for
        // binding with oauth_type "wx".
        if (event.isLoginSuccess()) {
            thirdPartLogin(event.getOpenid(), "wx", event.getNickname(), event.getNickpic(), event.getUnionid());
        } else {
            showToast("微信登录失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result with either local request code just reloads the rows from the cache.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setBindData();
        } else if (requestCode == REQUEST_CODE_OAUTH && resultCode == Activity.RESULT_OK) {
            setBindData();
        } else if (requestCode == 11101) {
            // Passes this result to the QQ SDK along with loginListener. That field is set only
            // after initQQ has run.
            Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
        }

        // mSsoHandler is non-null only while a Weibo authorization is pending, because each of its
        // callbacks clears it. Every result is offered to it whatever the request code.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Returns "已设置" (set) only when the cached user info parses and pwd_set_flag is true. An empty
     * cache, a null parse or a false flag all give "未设置" (not set).
     */
    private String getPwdTip() {
        String userInfoJson = AppCache.getString(UserInfoModel.class.getName(), null);
        if (userInfoJson == null || userInfoJson.trim().equals("")) {
            return "未设置";
        }
        Gson gson = new Gson();
        UserInfoModel userInfoModel = gson.fromJson(userInfoJson, UserInfoModel.class);
        if (userInfoModel == null) {
            return "未设置";
        }
        String result = "未设置";
        if (userInfoModel.isPwd_set_flag()) {
            result = "已设置";
        }
        return result;
    }

    /**
     * Sends the unbind request for the given type code. It returns silently when the cached
     * UserData is missing, because pspcode comes from it.
     */
    private void request(final int type) {
        String userDataJson = AppCache.getString(UserData.class.getName(), null);
        if (userDataJson == null || userDataJson.trim().equals("")) {
            return;
        }
        Gson gson = new Gson();
        UserData userData = gson.fromJson(userDataJson, UserData.class);
        if (userData == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (type == 0) {
            map.put("oauth_type", "qq");
        } else if (type == 1) {
            map.put("oauth_type", "wx");
        } else {
            map.put("oauth_type", "wb");
        }
        map.put("pspcode", userData.getPSP_CODE());
        HitRequest hitRequest = new HitRequest(this, MainUrl.UNBIND_OAUTH, map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject josnObj) {
                hideLoadingDialog();
                // On success the user info is read again from the cache, not from the response,
                // and the matching flag is cleared. For example, type 2 maps to "wb" and clears
                // the Weibo flag. The result is saved and the rows are redrawn. On failure the
                // server's "msg" is shown.
                if (josnObj.optBoolean("success")) {
                    String userInfoJson = AppCache.getString(UserInfoModel.class.getName(), null);
                    if (userInfoJson == null || userInfoJson.trim().equals("")) {
                        return;
                    }
                    Gson gson = new Gson();
                    UserInfoModel userInfoModel = gson.fromJson(userInfoJson, UserInfoModel.class);
                    if (userInfoModel == null) {
                        return;
                    }
                    if (type == 0) {
                        userInfoModel.setWSP_QQ_OAUTH_FLAG(false);
                    } else if (type == 1) {
                        userInfoModel.setWSP_WX_OAUTH_FLAG(false);
                    } else {
                        userInfoModel.setWSP_WB_OAUTH_FLAG(false);
                    }
                    AppCache.putString(UserInfoModel.class.getName(), gson.toJson(userInfoModel));

                    setBindData();
                } else {
                    showToast(josnObj.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(hitRequest);
    }

    /**
     * Handles taps on the account rows. For an unbound provider it starts that provider's login
     * and returns, so only bound providers reach the unbind confirmation. If no user info is
     * cached, nothing happens.
     */
    private void showUnbindDlg(final int type) {
        String userInfoJson = AppCache.getString(UserInfoModel.class.getName(), null);
        if (userInfoJson == null || userInfoJson.trim().equals("")) {
            return;
        }
        Gson gson = new Gson();
        UserInfoModel userInfoModel = gson.fromJson(userInfoJson, UserInfoModel.class);
        if (userInfoModel == null) {
            return;
        }
        if(type == 0){
            if(!userInfoModel.isWSP_QQ_OAUTH_FLAG()){
                qqLogin();
                return;
            }
        }else if(type == 1){
            if(!userInfoModel.isWSP_WX_OAUTH_FLAG()){
                wechatLogin();
                return;
            }
        }else {
            if(!userInfoModel.isWSP_WB_OAUTH_FLAG()){
                weiboLogin();
                return;
            }
        }

        // The prompt asks the user to confirm unbinding. The cancel handler is empty, so only the
        // positive button sends a request.
        AlertDialog dlg = new AlertDialog(this).builder();
        dlg.setMsg("是否确定解绑？");
        dlg.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dlg.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is captured as final, so the dialog unbinds the same provider whose row was
                // tapped.
                request(type);
            }
        });
        dlg.show();
    }

    /**
     * Creates the WeChat API object on first use. If the app is not installed, it shows a toast
     * and stops. The authorization result is not returned here; it comes back as a WxLoginEvent.
     */
    private void wechatLogin() {
        if (api == null) {
            initWx();
        }
        if (!api.isWXAppInstalled()) {
            showToast("微信未安装");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    /**
     * Null until the first WeChat tap, when wechatLogin calls initWx.
     */
    private IWXAPI api = null;

    /**
     * Creates the WeChat API object and registers the app id with it. wechatLogin relies on api
     * being non-null afterwards.
     */
    public void initWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 第三方登录绑定操作
     *
     * @param openId 第三方授权id
     * @param nickpic 头像地址
     * @param nickname 昵称
     * @param oauth_type 授权方式 (qq:QQ/wx:微信/wb:微博)
     * @param unionId 微信授权返回unionId
     */
    private void thirdPartLogin(final String openId, final String oauth_type,
                                final String nickname, final String nickpic, final String unionId){
        // Without the cached UserData, and so without its pspcode, the bind request is not sent.
        String userDataJson = AppCache.getString(UserData.class.getName(), null);
        if (userDataJson == null || userDataJson.trim().equals("")) {
            return;
        }
        Gson gson = new Gson();
        UserData userData = gson.fromJson(userDataJson, UserData.class);
        if (userData == null) {
            return;
        }
        Map<String,String> map = new HashMap<>();
        // unionId is filled only by the WeChat path. The QQ and Weibo paths pass null.
        map.put("openid", openId);
        map.put("oauth_type", oauth_type);
        map.put("logintype", "1");
        map.put("platform", "android");
        map.put("deviceVersion",DeviceUtil.getSystemModel());
        map.put("version",DeviceUtil.getVersionName1(this));
        map.put("unionid",unionId);
        map.put("pspcode",userData.getPSP_CODE());
        HitRequest hitRequest = new HitRequest(this, MainUrl.BIND_OAUTH, map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject josnObj) {
                hideLoadingDialog();
                if (josnObj.optBoolean("success")) {
                    String userInfoJson = AppCache.getString(UserInfoModel.class.getName(), null);
                    if (userInfoJson == null || userInfoJson.trim().equals("")) {
                        return;
                    }
                    Gson gson = new Gson();
                    UserInfoModel userInfoModel = gson.fromJson(userInfoJson, UserInfoModel.class);
                    if (userInfoModel == null) {
                        return;
                    }
                    // The flag to set is chosen by comparing strings. An unknown oauth_type
                    // changes no flag, but the user info is still written back and the rows
                    // redrawn.
                    if(oauth_type.equals("qq")){
                        userInfoModel.setWSP_QQ_OAUTH_FLAG(true);
                    }else if(oauth_type.equals("wx")){
                        userInfoModel.setWSP_WX_OAUTH_FLAG(true);
                    }else if(oauth_type.equals("wb")){
                        userInfoModel.setWSP_WB_OAUTH_FLAG(true);
                    }
                    AppCache.putString(UserInfoModel.class.getName(), gson.toJson(userInfoModel));

                    setBindData();
                } else {
                    showToast(josnObj.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(hitRequest,false);
    }

    /**
     * mTencent and both listeners are created together in initQQ. openID keeps the id from the
     * login step so that the later user-info step can bind with it.
     */
    private Tencent mTencent;
    private String openID = null;
    private IUiListener loginListener;
    private IUiListener userInfoListener;

    /**
     * Any existing QQ session is logged out first, so the isSessionValid check fails and login
     * runs on every tap. On the first tap, mTencent is null, so initQQ creates it and the
     * listeners.
     */
    private void qqLogin() {
        if (mTencent != null) {
            mTencent.logout(this);
        }
        if (mTencent == null) {
            initQQ();
        }
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        }
    }

    private void initQQ() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // Only ret 0 goes on. It stores openid, gives the token and its expiry to mTencent, then
        // fetches the profile, which continues in userInfoListener. Other ret values, parse
        // exceptions, errors and cancels end the flow with no message.
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o == null) {
                    return;
                }
                try {
                    JSONObject jsonObj = (JSONObject) o;
                    int ret = jsonObj.getInt("ret");
                    if (ret == 0) {
                        openID = jsonObj.getString("openid");
                        String accessToken = jsonObj.getString("access_token");
                        String expires = jsonObj.getString("expires_in");
                        mTencent.setOpenId(openID);
                        mTencent.setAccessToken(accessToken, expires);
                        UserInfo qqInfo = new UserInfo(AccountSaveActivity.this,mTencent.getQQToken());
                        qqInfo.getUserInfo(userInfoListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        };
        // Reads nickname and figureurl and binds with the openID kept from the login step. The
        // result of getInt("ret") is discarded, but if the key is missing it throws, and the bind
        // is skipped.
        userInfoListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o == null) {
                    return;
                }
                try {
                    JSONObject jsonObj = (JSONObject) o;
                    jsonObj.getInt("ret");
                    String nickname = jsonObj.getString("nickname");
                    String avatar = jsonObj.getString("figureurl");//头像
                    thirdPartLogin(openID,"qq",nickname,avatar,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        };
    }


    /**
     * mSsoHandler holds the pending Weibo authorization, and mAccessToken holds the last token
     * received.
     */
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;

    private void weiboLogin() {
        // A new handler is created on each tap. Every callback sets it back to null, so
        // onActivityResult stops forwarding results after completion.
        mSsoHandler = new SsoHandler(this);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken token) {//认证成功后调用
                mSsoHandler = null;
                mAccessToken = token;
                // Only a valid session saves the token through AccessTokenKeeper and builds the
                // users/show profile URL from the token and uid.
                if (mAccessToken.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(AccountSaveActivity.this, mAccessToken);
                    String url = "https://api.weibo.com/2/users/show.json?access_token="
                            + mAccessToken.getToken() + "&uid=" + mAccessToken.getUid();
                    loadWbUserInfo(url);
                }
            }

            @Override
            public void cancel() {
                mSsoHandler = null;
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                mSsoHandler = null;
            }
        });
    }

    /**
     * Fetches the Weibo profile with a Volley GET. idstr is used as the openid for binding.
     * optString returns an empty string for missing keys, so the bind is still sent with blank
     * fields. Network errors are ignored.
     */
    private void loadWbUserInfo(String url) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.print(response);
                String nickname = response.optString("screen_name");
                String avatar = response.optString("profile_image_url");
                String openID = response.optString("idstr");
                thirdPartLogin(openID,"wb",nickname,avatar,null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestManager.addRequest(jsonObjectRequest, this);
    }

}
