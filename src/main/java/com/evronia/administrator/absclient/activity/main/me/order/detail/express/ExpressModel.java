/*
 * Serializable holder for two strings, EXP_STATE_DETAIL and EXP_DT. Each stays null until its
 * setter runs, and each getter returns the last value set, with no checks or conversion.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail.express;

import java.io.Serializable;

public class ExpressModel implements Serializable{
    private String EXP_STATE_DETAIL=null;
    private String EXP_DT=null;

    public String getEXP_STATE_DETAIL() {
        return EXP_STATE_DETAIL;
    }

    public void setEXP_STATE_DETAIL(String EXP_STATE_DETAIL) {
        this.EXP_STATE_DETAIL = EXP_STATE_DETAIL;
    }

    public String getEXP_DT() {
        return EXP_DT;
    }

    public void setEXP_DT(String EXP_DT) {
        this.EXP_DT = EXP_DT;
    }
}
