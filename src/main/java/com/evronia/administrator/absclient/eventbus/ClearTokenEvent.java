package com.evronia.administrator.absclient.eventbus;

/*
清除登录状态
 */
public class ClearTokenEvent {
}
