package com.evronia.administrator.absclient.activity.commom.empty;

/**
 * What an EmptyView shows: a picture (drawable resource id, 0 for none) and a message.
 */
public class EmptyModel {

    private String empty_text;
    private int empty_resid;

    public String getEmpty_text() {
        return empty_text;
    }

    public void setEmpty_text(String empty_text) {
        this.empty_text = empty_text;
    }

    public int getEmpty_resid() {
        return empty_resid;
    }

    public void setEmpty_resid(int empty_resid) {
        this.empty_resid = empty_resid;
    }
}
