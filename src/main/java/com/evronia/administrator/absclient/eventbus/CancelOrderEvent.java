/*
 * Holds an order change as a purchase ID and a type code; receivers can read only the type, since
 * purId has no getter.
 */
package com.evronia.administrator.absclient.eventbus;

/*
订单状态变化: type 0 取消订单, 1 支付成功
 */
public class CancelOrderEvent {

    private int purId;
    private int type;

    public CancelOrderEvent(int purId, int type) {
        this.purId = purId;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
