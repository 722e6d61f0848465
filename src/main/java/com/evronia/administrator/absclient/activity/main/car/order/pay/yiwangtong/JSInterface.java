/*
 * JavaScript bridge for YizhifuActivity's payment page. When the page calls cmbPayResult, it
 * toasts the outcome and posts a WxPayEvent unless the PayModel marks a buy-now purchase. It then
 * copies the outcome plus the model's pur_id, code and buy-now flag into a PayResultModel, opens
 * PayResultActivity with it under "data", and finishes the page.
 */
package com.evronia.administrator.absclient.activity.main.car.order.pay.yiwangtong;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayResultActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayResultModel;
import com.evronia.administrator.absclient.eventbus.WxPayEvent;

import org.greenrobot.eventbus.EventBus;

public class JSInterface {
    private YizhifuActivity mContext;
    /**
     * Must be non-null: cmbPayResult reads it on every call.
     */
    private PayModel payModel =null;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param payModel 支付参数
     *
     * */
    public JSInterface(YizhifuActivity context, PayModel payModel) {
        mContext = context;
        this.payModel = payModel;
    }


    /***** 一网通回传支付结果  *****/
    @JavascriptInterface
    public void cmbPayResult(boolean result) {

        if(result){
            Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
            if(!payModel.isBuyNow()){
                EventBus.getDefault().post(new WxPayEvent(true));
            }
        }else {
            Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
            if(!payModel.isBuyNow()){
                EventBus.getDefault().post(new WxPayEvent(false));
            }
        }

        // Built on both paths, so the result screen opens for success and failure alike.
        PayResultModel model = new PayResultModel();
        model.setSuccess(result);
        model.setPur_id(payModel.getPur_id());
        model.setCode(payModel.getCode());
        model.setBuyNow(payModel.isBuyNow());

        Bundle data = new Bundle();
        data.putSerializable("data", model);
        mContext.lancherActivity(PayResultActivity.class, data);
        // Finishing after the launch removes the payment page from the back stack, so going back
        // from the result screen does not return to it.
        mContext.finish();
    }

    /***** 提供给js可以使用的接口 *****/
    @JavascriptInterface
    public String getInterface() {
        // Same name as AndroidJSInterface returns, so page script reaches either bridge under one
        // identifier.
        return "android_js_cmb_interface";
    }
}
