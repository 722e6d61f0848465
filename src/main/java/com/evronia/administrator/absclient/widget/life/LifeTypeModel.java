/*
 * Serializable holder for a life menu entry's integer id and description text. LifeNavigationBar
 * passes instances of it to its click listener.
 */
package com.evronia.administrator.absclient.widget.life;

import java.io.Serializable;

public class LifeTypeModel implements Serializable{

    private int DCT_ID;

    private String DCT_DESC;

    public int getDCT_ID() {
        return DCT_ID;
    }

    public void setDCT_ID(int DCT_ID) {
        this.DCT_ID = DCT_ID;
    }

    public String getDCT_DESC() {
        return DCT_DESC;
    }

    public void setDCT_DESC(String DCT_DESC) {
        this.DCT_DESC = DCT_DESC;
    }
}
