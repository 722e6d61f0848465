package com.evronia.administrator.absclient.eventbus;

/*
信息变化
 */
public class InfoChangeEvent {
}
