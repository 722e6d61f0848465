/*
 * Holds one group record, which Gson parses from each element of the list response. Gson fills
 * fields by name, so the field names must match the JSON keys, and any key missing from the JSON
 * leaves its field at 0 or null. Being Serializable lets the whole object travel in a Bundle to
 * the detail screens.
 */
package com.evronia.administrator.absclient.activity.main.me.group;

import java.io.Serializable;

public class GroupModel implements Serializable {
    /**
     * Compared with == when deleting and sent as gurId, so it acts as the row's identity.
     */
    private int GUR_ID;
    private String GUR_PUR_CODE;
    private int PRD_ID;
    private String PRD_CODE;
    private String PRD_NAME;
    private String WPP_LIST_PIC;
    private String PRD_DISPLAY_SPEC;
    private String PRD_COLOR;
    /**
     * Prices stay strings; the adapter shows them as received and parses them with
     * Double.parseDouble only to compare them.
     */
    private String MEMBER_PRICE;
    private String CHANNEL_PRICE;
    private String favorable;
    /**
     * The adapter reads 0 as in progress, 1 as success and any other value as failure.
     */
    private int LPP_STATUS;
    /**
     * Shown in the card as a whole number followed by a people-count suffix.
     */
    private int LPP_GPP_QTY;

    public int getGUR_ID() {
        return GUR_ID;
    }

    public void setGUR_ID(int GUR_ID) {
        this.GUR_ID = GUR_ID;
    }

    public String getGUR_PUR_CODE() {
        return GUR_PUR_CODE;
    }

    public void setGUR_PUR_CODE(String GUR_PUR_CODE) {
        this.GUR_PUR_CODE = GUR_PUR_CODE;
    }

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

    public String getPRD_DISPLAY_SPEC() {
        return PRD_DISPLAY_SPEC;
    }

    public void setPRD_DISPLAY_SPEC(String PRD_DISPLAY_SPEC) {
        this.PRD_DISPLAY_SPEC = PRD_DISPLAY_SPEC;
    }

    public String getPRD_COLOR() {
        return PRD_COLOR;
    }

    public void setPRD_COLOR(String PRD_COLOR) {
        this.PRD_COLOR = PRD_COLOR;
    }

    public String getMEMBER_PRICE() {
        return MEMBER_PRICE;
    }

    public void setMEMBER_PRICE(String MEMBER_PRICE) {
        this.MEMBER_PRICE = MEMBER_PRICE;
    }

    public String getCHANNEL_PRICE() {
        return CHANNEL_PRICE;
    }

    public void setCHANNEL_PRICE(String CHANNEL_PRICE) {
        this.CHANNEL_PRICE = CHANNEL_PRICE;
    }

    public String getFavorable() {
        return favorable;
    }

    public void setFavorable(String favorable) {
        this.favorable = favorable;
    }

    public int getLPP_STATUS() {
        return LPP_STATUS;
    }

    public void setLPP_STATUS(int LPP_STATUS) {
        this.LPP_STATUS = LPP_STATUS;
    }

    public int getLPP_GPP_QTY() {
        return LPP_GPP_QTY;
    }

    public void setLPP_GPP_QTY(int LPP_GPP_QTY) {
        this.LPP_GPP_QTY = LPP_GPP_QTY;
    }
}
