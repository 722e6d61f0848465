package com.evronia.administrator.absclient.activity.main.car.order.pay;

/**
 * One pay channel from GET_PAY_TYPE. payId picks the channel in PayActivity (1 WeChat, 2 Alipay,
 * 3 一网通, 4 壹钱包, 5/6 UnionPay, 7 CCB); special_offers is the offer text of the UnionPay rows.
 */
public class PayTypeModel {

	private int payId;

	private String title;

	private String img;

	private String special_offers;

	public int getPayId() {
		return payId;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getSpecial_offers() {
		return special_offers;
	}
}
