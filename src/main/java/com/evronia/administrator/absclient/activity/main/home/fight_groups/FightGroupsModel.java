/*
 * Data holder for one item, filled by Gson from one JSON object in the list response. Gson matches
 * fields by name, so each field name must equal its JSON key exactly, upper case included. The
 * adapter reads the id, name, quantity, price, image URL and end time, and the activity passes the
 * id and name to the detail screen.
 */
package com.evronia.administrator.absclient.activity.main.home.fight_groups;

import java.io.Serializable;

public class FightGroupsModel implements Serializable {

    private int GPP_ID;
    private String GPP_NAME;
    private String GPP_TITLE;
    /**
     * Stored as a double and turned into display text by DoubleUtil in the adapter, while the
     * member price stays a raw string.
     */
    private double GPP_PRICE;
    private String GPP_MEMBER_PRICE;
    private int GPP_QTY;
    private String GPP_IMG;
    private int PRD_ID;
    /**
     * Compared with the adapter's reference time, which comes from the server's "currenttime" or
     * the device clock in milliseconds, so it must use the same unit.
     */
    private long GPP_END_DT;
    private String GPP_CONTENT;
    private String GPP_FEATURE;


    public int getGPP_ID() {
        return GPP_ID;
    }

    public void setGPP_ID(int GPP_ID) {
        this.GPP_ID = GPP_ID;
    }

    public String getGPP_NAME() {
        return GPP_NAME;
    }

    public void setGPP_NAME(String GPP_NAME) {
        this.GPP_NAME = GPP_NAME;
    }

    public double getGPP_PRICE() {
        return GPP_PRICE;
    }

    public void setGPP_PRICE(double GPP_PRICE) {
        this.GPP_PRICE = GPP_PRICE;
    }

    public String getGPP_MEMBER_PRICE() {
        return GPP_MEMBER_PRICE;
    }

    public void setGPP_MEMBER_PRICE(String GPP_MEMBER_PRICE) {
        this.GPP_MEMBER_PRICE = GPP_MEMBER_PRICE;
    }

    public String getGPP_CONTENT() {
        return GPP_CONTENT;
    }

    public void setGPP_CONTENT(String GPP_CONTENT) {
        this.GPP_CONTENT = GPP_CONTENT;
    }

    public String getGPP_FEATURE() {
        return GPP_FEATURE;
    }

    public void setGPP_FEATURE(String GPP_FEATURE) {
        this.GPP_FEATURE = GPP_FEATURE;
    }

    public int getGPP_QTY() {
        return GPP_QTY;
    }

    public void setGPP_QTY(int GPP_QTY) {
        this.GPP_QTY = GPP_QTY;
    }

    public String getGPP_IMG() {
        return GPP_IMG;
    }

    public void setGPP_IMG(String GPP_IMG) {
        this.GPP_IMG = GPP_IMG;
    }

    public int getPRD_ID() {
        return PRD_ID;
    }

    public void setPRD_ID(int PRD_ID) {
        this.PRD_ID = PRD_ID;
    }

    public long getGPP_END_DT() {
        return GPP_END_DT;
    }

    public void setGPP_END_DT(long GPP_END_DT) {
        this.GPP_END_DT = GPP_END_DT;
    }

    public String getGPP_TITLE() {
        return GPP_TITLE;
    }

    public void setGPP_TITLE(String GPP_TITLE) {
        this.GPP_TITLE = GPP_TITLE;
    }
}
