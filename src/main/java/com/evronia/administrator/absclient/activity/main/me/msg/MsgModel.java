package com.evronia.administrator.absclient.activity.main.me.msg;

import java.io.Serializable;

/**
 * One message entry, parsed by Gson from the list response, so field names must match the JSON
 * keys. Serializable so it can travel to the detail screen in a Bundle.
 */
public class MsgModel implements Serializable {


    private int MSG_ID;//消息编
    private String MSG_TITLE;//消息标题
    private String MSG_CONTENT;//消息内容
    private String MSG_DT;//消息日期
    private String MSG_DT2;//消息日期2
    /**
     * false means unread. The list screen sets it to true locally when the row is opened.
     */
    private boolean LPM_STATUS;//消息是否已读
    private String MSG_URL;//消息URL
    private int MSG_RMT_ID;//消息来源编号，3=物流消息
    private String MSG_RMT_DESC;//消息来源描述

    public int getMSG_ID() {
        return MSG_ID;
    }

    public void setMSG_ID(int MSG_ID) {
        this.MSG_ID = MSG_ID;
    }

    public String getMSG_TITLE() {
        return MSG_TITLE;
    }

    public void setMSG_TITLE(String MSG_TITLE) {
        this.MSG_TITLE = MSG_TITLE;
    }

    public String getMSG_CONTENT() {
        return MSG_CONTENT;
    }

    public void setMSG_CONTENT(String MSG_CONTENT) {
        this.MSG_CONTENT = MSG_CONTENT;
    }

    public String getMSG_DT() {
        return MSG_DT;
    }

    public void setMSG_DT(String MSG_DT) {
        this.MSG_DT = MSG_DT;
    }

    public String getMSG_DT2() {
        return MSG_DT2;
    }

    public void setMSG_DT2(String MSG_DT2) {
        this.MSG_DT2 = MSG_DT2;
    }

    public boolean isLPM_STATUS() {
        return LPM_STATUS;
    }

    public void setLPM_STATUS(boolean LPM_STATUS) {
        this.LPM_STATUS = LPM_STATUS;
    }

    public String getMSG_URL() {
        return MSG_URL;
    }

    public void setMSG_URL(String MSG_URL) {
        this.MSG_URL = MSG_URL;
    }

    public int getMSG_RMT_ID() {
        return MSG_RMT_ID;
    }

    public void setMSG_RMT_ID(int MSG_RMT_ID) {
        this.MSG_RMT_ID = MSG_RMT_ID;
    }

    public String getMSG_RMT_DESC() {
        return MSG_RMT_DESC;
    }

    public void setMSG_RMT_DESC(String MSG_RMT_DESC) {
        this.MSG_RMT_DESC = MSG_RMT_DESC;
    }
}
