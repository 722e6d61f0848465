package com.evronia.administrator.absclient.eventbus;

/*
余额变化
 */
public class BalanceEvent {
}
