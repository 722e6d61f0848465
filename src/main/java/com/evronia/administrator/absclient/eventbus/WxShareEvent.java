package com.evronia.administrator.absclient.eventbus;

/*
微信分享成功和失败的操作
 */
public class WxShareEvent {
}
