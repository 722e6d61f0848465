/*
 * Serializable holder that PayResultActivity puts in a Bundle under "data" to reopen PayActivity;
 * it carries the order id, the order code, the amount as text and the buy-now flag.
 */
package com.evronia.administrator.absclient.activity.main.car.order.pay;

import java.io.Serializable;

public class PayModel implements Serializable {
	
	private int pur_id = 0;//订单号
	
	private String code = null;//订单编号
	
	private String pur_amount = null;//支付金额
	
	/**
	 * PayResultActivity copies this flag from PayResultModel when it retries a payment, and it
	 * never sets pur_amount, so the amount stays null there.
	 */
	private boolean buyNow = false;
	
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
	
	public String getPur_amount() {
		return pur_amount;
	}

	public void setPur_amount(String pur_amount) {
		this.pur_amount = pur_amount;
	}

	public boolean isBuyNow() {
		return buyNow;
	}

	public void setBuyNow(boolean buyNow) {
		this.buyNow = buyNow;
	}
	
}
