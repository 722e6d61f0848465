package com.evronia.administrator.absclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evronia.administrator.absclient.eventbus.WxLoginEvent;
import com.evronia.administrator.absclient.eventbus.WxShareEvent;
import com.evronia.administrator.absclient.utils.RequestManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * WeChat's callback for sign-in and sharing. A sign-in code is exchanged with WeChat for the
 * user's openid and profile, posted as WxLoginEvent (the no-argument one on any failure); a
 * successful share posts WxShareEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI api = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                loadAccessToken(((SendAuth.Resp) resp).code);
                return;
            }
            EventBus.getDefault().post(new WxLoginEvent());
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new WxShareEvent());
            }
        }
        finish();
    }

    private void loadAccessToken(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                + "&code=" + code + "&grant_type=authorization_code";
        RequestManager.addRequest(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String token = response.optString("access_token");
                String openid = response.optString("openid");
                if (token.equals("") || openid.equals("")) {
                    loginFailed();
                } else {
                    loadUserInfo(token, openid);
                }
            }
        }, getErrorListener()), this);
    }

    private void loadUserInfo(String token, final String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid;
        RequestManager.addRequest(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.has("errcode")) {
                    loginFailed();
                    return;
                }
                EventBus.getDefault().post(new WxLoginEvent(openid, response.optString("nickname"),
                        response.optString("headimgurl"), response.optString("unionid")));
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

    private void loginFailed() {
        EventBus.getDefault().post(new WxLoginEvent());
        finish();
    }
}
