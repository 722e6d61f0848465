/*
 * Serializable holder for a product entry: ids, name, color, spec and display spec, member and
 * regular prices, a list picture, a valid flag and a quantity. Each field is reached through a
 * plain getter and setter with no checks or conversion. Implementing Serializable lets instances
 * be written with Java serialization, for example as an Intent extra.
 */
package com.evronia.administrator.absclient.widget.order;

import java.io.Serializable;

public class AolPrdModel implements Serializable {

    /**
     * Int fields left unset, including this one and SPB_QTY, read as 0, and the primitive valid
     * flag reads as false.
     */
    private int SPB_ID;

    private int PRD_PRH_ID;
    private int PRD_ID;
    private String PRD_NAME;
    private String PRD_COLOR;
    private String PRD_SPEC;
    private String PRD_DISPLAY_SPEC;
    /**
     * Prices are kept as strings, so nothing here parses, compares or formats them.
     */
    private String PRD_MEMBER_PRICE;    //贵宾价

    private String PRD_PRICE;

    private String WPP_LIST_PIC; // 列表图片

    private boolean PRD_VALID_FLAG;


    public int getPRD_PRH_ID() {
        return PRD_PRH_ID;
    }

    public void setPRD_PRH_ID(int PRD_PRH_ID) {
        this.PRD_PRH_ID = PRD_PRH_ID;
    }

    public int getPRD_ID() {
        return PRD_ID;
    }

    public void setPRD_ID(int PRD_ID) {
        this.PRD_ID = PRD_ID;
    }

    public String getPRD_NAME() {
        return PRD_NAME;
    }

    public void setPRD_NAME(String PRD_NAME) {
        this.PRD_NAME = PRD_NAME;
    }

    public String getPRD_MEMBER_PRICE() {
        return PRD_MEMBER_PRICE;
    }

    public void setPRD_MEMBER_PRICE(String PRD_MEMBER_PRICE) {
        this.PRD_MEMBER_PRICE = PRD_MEMBER_PRICE;
    }

    public String getPRD_PRICE() {
        return PRD_PRICE;
    }

    public void setPRD_PRICE(String PRD_PRICE) {
        this.PRD_PRICE = PRD_PRICE;
    }

    public String getWPP_LIST_PIC() {
        return WPP_LIST_PIC;
    }

    public void setWPP_LIST_PIC(String WPP_LIST_PIC) {
        this.WPP_LIST_PIC = WPP_LIST_PIC;
    }

    public String getPRD_SPEC() {
        return PRD_SPEC;
    }

    public void setPRD_SPEC(String PRD_SPEC) {
        this.PRD_SPEC = PRD_SPEC;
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

    public int getSPB_ID() {
        return SPB_ID;
    }

    public void setSPB_ID(int SPB_ID) {
        this.SPB_ID = SPB_ID;
    }

    public boolean isPRD_VALID_FLAG() {
        return PRD_VALID_FLAG;
    }

    public void setPRD_VALID_FLAG(boolean PRD_VALID_FLAG) {
        this.PRD_VALID_FLAG = PRD_VALID_FLAG;
    }

    /**
     * Quantity field declared after the other accessors; as a primitive int it can never be null.
     */
    private int SPB_QTY;

    public int getSPB_QTY() {
        return SPB_QTY;
    }

    public void setSPB_QTY(int SPB_QTY) {
        this.SPB_QTY = SPB_QTY;
    }
}
