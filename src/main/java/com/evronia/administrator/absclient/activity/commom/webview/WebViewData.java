/*
 * Serializable holder for an edmid and a title, passed to WebViewActivity under the "data" extra;
 * the edmid is posted to the server and the title fills the toolbar.
 */
package com.evronia.administrator.absclient.activity.commom.webview;

import java.io.Serializable;

@SuppressWarnings("serial")
public class WebViewData implements Serializable {

    private int edmid=0;
    private String title=null;

    public WebViewData(int edmid,String title){
        this.edmid=edmid;
        this.title=title;
    }

    public int getEdmid() {
        return edmid;
    }

    public void setEdmid(int edmid) {
        this.edmid = edmid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
