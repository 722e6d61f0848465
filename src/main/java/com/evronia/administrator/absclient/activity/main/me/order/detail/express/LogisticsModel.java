/*
 * Serializable group record that LogisticsActivity builds with Gson from each element of explist.
 * The field names must match the JSON keys exactly, because Gson maps keys to fields by name.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail.express;

import java.io.Serializable;
import java.util.List;

public class LogisticsModel implements Serializable{

    private String EXP_STATUS=null;
    private String EXP_CODE=null;
    private String EXP_NAME=null;
    /**
     * Filled by Gson from the JSON key "data". It stays null when that key is absent, so callers
     * cannot count on a list here.
     */
    private List<LogisticsContentModel> data=null;

    public String getEXP_STATUS() {
        return EXP_STATUS;
    }

    public void setEXP_STATUS(String EXP_STATUS) {
        this.EXP_STATUS = EXP_STATUS;
    }

    public String getEXP_CODE() {
        return EXP_CODE;
    }

    public void setEXP_CODE(String EXP_CODE) {
        this.EXP_CODE = EXP_CODE;
    }

    public String getEXP_NAME() {
        return EXP_NAME;
    }

    public void setEXP_NAME(String EXP_NAME) {
        this.EXP_NAME = EXP_NAME;
    }

    public List<LogisticsContentModel> getData() {
        return data;
    }

    public void setData(List<LogisticsContentModel> data) {
        this.data = data;
    }
}
//        EXP_CODE	string	物流代号
//        EXP_NAME	string	物流名称
//        EXP_STATUS	string	物流状态
