/*
 * Holds one FAQ entry: id, title, subtitle and HTML content. Gson fills the fields by their exact
 * names from the search response's "data" objects. Being Serializable lets an entry travel in a
 * Bundle from the search list to the detail screen.
 */
package com.evronia.administrator.absclient.activity.main.me.help.search;

import java.io.Serializable;

public class ResultModel implements Serializable {

    private int FAQ_ID;
    private String FAQ_TITLE;
    private String FAQ_SUBTITLE;
    /**
     * Loaded into the detail WebView as HTML, so it may contain markup as well as plain text.
     */
    private String FAQ_CONTENT;

    public int getFAQ_ID() {
        return FAQ_ID;
    }

    public void setFAQ_ID(int FAQ_ID) {
        this.FAQ_ID = FAQ_ID;
    }

    public String getFAQ_TITLE() {
        return FAQ_TITLE;
    }

    public void setFAQ_TITLE(String FAQ_TITLE) {
        this.FAQ_TITLE = FAQ_TITLE;
    }

    public String getFAQ_SUBTITLE() {
        return FAQ_SUBTITLE;
    }

    public void setFAQ_SUBTITLE(String FAQ_SUBTITLE) {
        this.FAQ_SUBTITLE = FAQ_SUBTITLE;
    }

    public String getFAQ_CONTENT() {
        return FAQ_CONTENT;
    }

    public void setFAQ_CONTENT(String FAQ_CONTENT) {
        this.FAQ_CONTENT = FAQ_CONTENT;
    }
}
