/*
 * Handed intents by the WeChat SDK, it passes each to handleIntent, which calls onReq or onResp. A
 * successful sign-in response starts a LOGIN_OAUTH request and keeps the activity open until the
 * request's response or error listener finishes it; onReq and every other onResp case finish it at
 * once. Results reach the rest of the app only through EventBus.
 */
package com.evronia.administrator.absclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evronia.administrator.absclient.eventbus.WxLoginEvent;
import com.evronia.administrator.absclient.eventbus.WxShareEvent;
import com.evronia.administrator.absclient.utils.RequestManager;
import com.evronia.administrator.absclient.activity.login.oauth.OauthActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat's callback for sign-in and sharing. A sign-in code is exchanged through the app's back end
 * (LOGIN_OAUTH) for the user's openid and profile, posted as WxLoginEvent (the no-argument one on any failure); a
 * successful share posts WxShareEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The app id registered with the WeChat API here, also used by WXPayEntryActivity.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // An intent the SDK cannot handle has nothing to deliver, so the activity closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Returning here skips the finish below, since the request's callbacks still need
                // this activity and finish it themselves.
                loadAccessToken(((SendAuth.Resp) resp).code);
                return;
            }
            EventBus.getDefault().post(new WxLoginEvent());
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Only a successful share is posted; a cancelled or failed share closes the activity
            // without an event.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new WxShareEvent());
            }
        }
        finish();
    }

    /**
     * The app's back end trades the code for the WeChat user (and the mobile of the member that
     * account is bound to). Signed out, this is a WeChat login: the phone is bound in OauthActivity.
     */
    private void loadAccessToken(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("oauth_type", "wx");
        RequestManager.addRequest(new HitRequest(this, MainUrl.LOGIN_OAUTH, params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A reply without success set to true, or without a data object, counts as a
                // failed login.
                if (!response.optBoolean("success") || data == null) {
                    loginFailed();
                    return;
                }
                // The event goes out before the sign-in check, so listeners get the profile
                // whether or not OauthActivity opens; missing fields arrive as empty strings.
                EventBus.getDefault().post(new WxLoginEvent(data.optString("openid"), data.optString("nickname"),
                        data.optString("headimgurl"), data.optString("unionid")));
                // AppCache is read under UserData's class name; a value that is empty after
                // trimming counts as signed out.
                if (AppCache.getString(UserData.class.getName(), "").trim().equals("")) {
                    Intent intent = new Intent(WXEntryActivity.this, OauthActivity.class);
                    intent.putExtra("openid", data.optString("openid"));
                    intent.putExtra("oauth_type", "wx");
                    intent.putExtra("unionid", data.optString("unionid"));
                    intent.putExtra("mobile", data.optString("mobile"));
                    startActivity(intent);
                }
                finish();
            }
        }, getErrorListener()), this);
    }

    private Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginFailed();
            }
        };
    }

    /**
     * Shared by the bad-reply and network-error paths, so both post the same no-argument event and
     * then close the activity.
     */
    private void loginFailed() {
        EventBus.getDefault().post(new WxLoginEvent());
        finish();
    }
}
