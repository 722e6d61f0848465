/*
 * Serializable record with two strings, EXP_DT and EXP_STATE_DETAIL, both null until set. Gson
 * fills them by field name when it parses the nested data list of a LogisticsModel in
 * LogisticsActivity.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail.express;

import java.io.Serializable;

public class LogisticsContentModel implements Serializable{
    private String EXP_DT=null;
    private String EXP_STATE_DETAIL=null;

    public String getEXP_DT() {
        return EXP_DT;
    }

    public void setEXP_DT(String EXP_DT) {
        this.EXP_DT = EXP_DT;
    }

    public String getEXP_STATE_DETAIL() {
        return EXP_STATE_DETAIL;
    }

    public void setEXP_STATE_DETAIL(String EXP_STATE_DETAIL) {
        this.EXP_STATE_DETAIL = EXP_STATE_DETAIL;
    }
    //EXP_DT string 时间
    //EXP_STATE_DETAIL string 描述
}
