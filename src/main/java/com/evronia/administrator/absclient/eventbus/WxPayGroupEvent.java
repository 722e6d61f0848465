/*
 * Has the same shape as WxPayEvent, but as a separate class it lets receivers subscribe to
 * group-buy results apart from other payments.
 */
package com.evronia.administrator.absclient.eventbus;

/*
拼团订单微信支付结果
 */
public class WxPayGroupEvent {

    private boolean success;

    public WxPayGroupEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
