package com.evronia.administrator.absclient.eventbus;

/*
重新加载店份
 */
public class CarReloadMainEvent {
}
