/*
 * Holds one category id, which receivers read through getId.
 */
package com.evronia.administrator.absclient.eventbus;

/*
切换到分类页,选中指定分类
 */
public class ShowClassifyEvent {

    private int id;

    public ShowClassifyEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
