package com.evronia.administrator.absclient.eventbus;

/*
已为您推荐
 */
public class ShowClassifyRecommandEvent {
}
