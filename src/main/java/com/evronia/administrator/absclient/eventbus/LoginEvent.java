package com.evronia.administrator.absclient.eventbus;

/*
登录事件
 */
public class LoginEvent {
}
