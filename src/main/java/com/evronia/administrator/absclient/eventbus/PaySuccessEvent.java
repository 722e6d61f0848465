package com.evronia.administrator.absclient.eventbus;

/*
支付成功状态
 */
public class PaySuccessEvent {
}
