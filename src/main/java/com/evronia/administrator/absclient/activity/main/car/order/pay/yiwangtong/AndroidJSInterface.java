/*
 * Bridge object exposed to a WebView's JavaScript. The page calls cmbPayResult with the payment
 * outcome, which shows a toast, may post a WxPayEvent on the EventBus, and closes the hosting
 * Activity. getInterface supplies the name under which the host registers the object.
 */
package com.evronia.administrator.absclient.activity.main.car.order.pay.yiwangtong;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.evronia.administrator.absclient.eventbus.WxPayEvent;

import org.greenrobot.eventbus.EventBus;

public class AndroidJSInterface {
    private Activity mContext;
    private boolean buyNow = false;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param buyNow 是否立即购买
     *
     * */
    public AndroidJSInterface(Activity context, boolean buyNow) {
        mContext = context;
    }


    /***** 一网通回传支付结果  *****/
    @JavascriptInterface
    public void cmbPayResult(boolean result) {

        if(result){
            if(!buyNow){
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new WxPayEvent(true));
            }

            // The Activity finishes in both branches, so the payment screen closes whatever the
            // outcome.
            mContext.finish();

        }else {
            Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
            if(!buyNow){
                EventBus.getDefault().post(new WxPayEvent(false));
            }
            mContext.finish();
        }
    }

    /***** 提供给js可以使用的接口 *****/
    @JavascriptInterface
    public String getInterface() {
        return "android_js_cmb_interface";
    }
}
