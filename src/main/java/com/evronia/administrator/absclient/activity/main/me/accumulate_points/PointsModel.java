/*
 * Holds one point record, which Gson builds from each element of the response's data array. The
 * field names must match the JSON keys exactly, because the plain Gson instance maps by field
 * name.
 */
package com.evronia.administrator.absclient.activity.main.me.accumulate_points;

import java.io.Serializable;

public class PointsModel implements Serializable {
    private int HPT_ID;

    private String HPT_TITLE;
    private String HPT_DESC;
    /**
     * Declared as Object so Gson keeps whichever JSON type arrives, for example a Double for a
     * number or a String for text.
     */
    private Object HPT_POINT_AMOUNT;
    private String HPT_DT;

    public int getHPT_ID() {
        return HPT_ID;
    }

    public void setHPT_ID(int HPT_ID) {
        this.HPT_ID = HPT_ID;
    }

    public String getHPT_TITLE() {
        return HPT_TITLE;
    }

    public void setHPT_TITLE(String HPT_TITLE) {
        this.HPT_TITLE = HPT_TITLE;
    }

    public String getHPT_DESC() {
        return HPT_DESC;
    }

    public void setHPT_DESC(String HPT_DESC) {
        this.HPT_DESC = HPT_DESC;
    }

    public Object getHPT_POINT_AMOUNT() {
        return HPT_POINT_AMOUNT;
    }

    public void setHPT_POINT_AMOUNT(Object HPT_POINT_AMOUNT) {
        this.HPT_POINT_AMOUNT = HPT_POINT_AMOUNT;
    }

    public String getHPT_DT() {
        return HPT_DT;
    }

    public void setHPT_DT(String HPT_DT) {
        this.HPT_DT = HPT_DT;
    }
}
