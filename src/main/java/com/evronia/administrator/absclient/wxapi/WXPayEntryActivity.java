/*
 * Takes intents from the WeChat SDK with the same app id as WXEntryActivity and hands them to
 * handleIntent, which calls onReq or onResp; onReq and onResp both finish the activity, and so
 * does an intent the SDK cannot handle.
 */
package com.evronia.administrator.absclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evronia.administrator.absclient.eventbus.WxPayEvent;
import com.evronia.administrator.absclient.eventbus.WxPayGroupEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback for payments. The result goes to the screen that paid: PayActivity listens
 * for WxPayEvent, PayGroupActivity for WxPayGroupEvent; only one of them is open at a time.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced so getIntent matches the intent now being handled.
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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any error code other than ERR_OK, a cancel included, is posted as a failure.
            boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
            // Both events carry the same flag and are posted for every payment result, so
            // whichever screen listens receives it.
            EventBus.getDefault().post(new WxPayEvent(success));
            EventBus.getDefault().post(new WxPayGroupEvent(success));
        }
        // Other response types post nothing and only close the activity.
        finish();
    }
}
