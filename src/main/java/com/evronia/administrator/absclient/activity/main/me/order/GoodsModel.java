/*
 * Holds the data of one goods line as plain private fields, each with its own getter and setter;
 * nothing is computed or checked, so a setter stores exactly the value it receives and the getter
 * returns it unchanged. It implements Serializable so instances can be written with Java
 * serialization, for example when placed inside an Intent or Bundle.
 */
package com.evronia.administrator.absclient.activity.main.me.order;

import java.io.Serializable;

public class GoodsModel implements Serializable {

    /**
     * Until set, int fields hold 0 and String fields hold null, so a reader cannot tell an id that
     * was never set from a real id of 0.
     */
    private int PRD_ID;
    private String PRD_CODE;
    private int MSP_PRD_ID;
    /**
     * Both flags are plain ints; this class gives no meaning to any value, so callers decide how
     * to read them.
     */
    private int PRD_DISCONTINUED_FLAG;
    private int MSP_DISCONTINUED_FLAG;
    private int WPP_PRD_ID;
    private String PRD_NAME;
    private String WPP_LIST_PIC;
    private int LPK_QTY;
    private String PRD_COLOR;
    private String PRD_SPEC;
    /**
     * Both price fields are typed Object rather than a number, so whatever type is set is kept as
     * is; a caller reading them must check or convert the type before doing arithmetic.
     */
    private Object PRD_MEMBER_PRICE;
    private Object LPK_CHANNEL_PRICE;
    /**
     * This is the only field not written in upper case; its accessors are getUrl and setUrl.
     */
    private String Url;

    public int getPRD_ID() {
        return PRD_ID;
    }

    public void setPRD_ID(int PRD_ID) {
        this.PRD_ID = PRD_ID;
    }

    public String getPRD_CODE() {
        return PRD_CODE;
    }

    public void setPRD_CODE(String PRD_CODE) {
        this.PRD_CODE = PRD_CODE;
    }

    public int getMSP_PRD_ID() {
        return MSP_PRD_ID;
    }

    public void setMSP_PRD_ID(int MSP_PRD_ID) {
        this.MSP_PRD_ID = MSP_PRD_ID;
    }

    public int getPRD_DISCONTINUED_FLAG() {
        return PRD_DISCONTINUED_FLAG;
    }

    public void setPRD_DISCONTINUED_FLAG(int PRD_DISCONTINUED_FLAG) {
        this.PRD_DISCONTINUED_FLAG = PRD_DISCONTINUED_FLAG;
    }

    public int getMSP_DISCONTINUED_FLAG() {
        return MSP_DISCONTINUED_FLAG;
    }

    public void setMSP_DISCONTINUED_FLAG(int MSP_DISCONTINUED_FLAG) {
        this.MSP_DISCONTINUED_FLAG = MSP_DISCONTINUED_FLAG;
    }

    public int getWPP_PRD_ID() {
        return WPP_PRD_ID;
    }

    public void setWPP_PRD_ID(int WPP_PRD_ID) {
        this.WPP_PRD_ID = WPP_PRD_ID;
    }

    public String getPRD_NAME() {
        return PRD_NAME;
    }

    public void setPRD_NAME(String PRD_NAME) {
        this.PRD_NAME = PRD_NAME;
    }

    public String getWPP_LIST_PIC() {
        return WPP_LIST_PIC;
    }

    public void setWPP_LIST_PIC(String WPP_LIST_PIC) {
        this.WPP_LIST_PIC = WPP_LIST_PIC;
    }

    public int getLPK_QTY() {
        return LPK_QTY;
    }

    public void setLPK_QTY(int LPK_QTY) {
        this.LPK_QTY = LPK_QTY;
    }

    public String getPRD_COLOR() {
        return PRD_COLOR;
    }

    public void setPRD_COLOR(String PRD_COLOR) {
        this.PRD_COLOR = PRD_COLOR;
    }

    public String getPRD_SPEC() {
        return PRD_SPEC;
    }

    public void setPRD_SPEC(String PRD_SPEC) {
        this.PRD_SPEC = PRD_SPEC;
    }

    public Object getPRD_MEMBER_PRICE() {
        return PRD_MEMBER_PRICE;
    }

    public void setPRD_MEMBER_PRICE(Object PRD_MEMBER_PRICE) {
        this.PRD_MEMBER_PRICE = PRD_MEMBER_PRICE;
    }

    public Object getLPK_CHANNEL_PRICE() {
        return LPK_CHANNEL_PRICE;
    }

    public void setLPK_CHANNEL_PRICE(Object LPK_CHANNEL_PRICE) {
        this.LPK_CHANNEL_PRICE = LPK_CHANNEL_PRICE;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
