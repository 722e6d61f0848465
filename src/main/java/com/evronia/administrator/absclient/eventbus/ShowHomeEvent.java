/*
 * Holds an id but has no getter, so receivers learn only the event type.
 */
package com.evronia.administrator.absclient.eventbus;

/*
切换到首页
 */
public class ShowHomeEvent {

    private int id;

    public ShowHomeEvent(int id) {
        this.id = id;
    }
}
