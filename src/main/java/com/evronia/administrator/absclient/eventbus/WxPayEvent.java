/*
 * Holds one payment outcome flag, which receivers read through isSuccess.
 */
package com.evronia.administrator.absclient.eventbus;

/*
订单支付结果(微信支付及网页支付)
 */
public class WxPayEvent {

    private boolean success;

    public WxPayEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
