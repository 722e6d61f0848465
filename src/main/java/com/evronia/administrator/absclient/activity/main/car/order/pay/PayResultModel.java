/*
 * Serializable result passed to PayResultActivity under "data"; isSuccess picks the screen's
 * branch, and the id, code and buy-now flag are reused to open the order detail or retry the
 * payment.
 */
package com.evronia.administrator.absclient.activity.main.car.order.pay;

import java.io.Serializable;

public class PayResultModel implements Serializable {
	
	private boolean isSuccess = false;
	
	private int pur_id = 0;//订单号
	
	private String code = null;//订单编号

    /**
     * Copied into the PayModel on retry so that the new payment keeps its buy-now mode.
     */
    private boolean buyNow = false;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	public int getPur_id() {
		return pur_id;
	}

	public void setPur_id(int pur_id) {
		this.pur_id = pur_id;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

    public boolean isBuyNow() {
        return buyNow;
    }

    public void setBuyNow(boolean buyNow) {
        this.buyNow = buyNow;
    }
}
