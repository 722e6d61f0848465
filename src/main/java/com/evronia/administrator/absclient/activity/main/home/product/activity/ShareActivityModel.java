/*
 * Plain Serializable bean describing one share activity: its id, title, content, share URL, share
 * title, description and picture, start and end values, and a second id. Fields are read and
 * written only through matching getters and setters, with no checks or conversion, so any value
 * the caller supplies is kept as given. Being Serializable, it can go through standard Java
 * serialization.
 */
package com.evronia.administrator.absclient.activity.main.home.product.activity;

import java.io.Serializable;

public class ShareActivityModel implements Serializable {
    /**
     * Both int ids default to 0 and every String field defaults to null until a setter runs.
     */
    private int SCA_ID;
    private String SCA_TITLE;
    private String SCA_CONTNET;
    private String SCA_SHARE_URL;
    private String SCA_SHARE_TITLE;
    private String SCA_SHARE_DESC;
    private String SCA_SHARE_PIC;
    /**
     * The start and end values are kept as raw strings and are never parsed or compared in this
     * class.
     */
    private String SCA_START_DT;
    private String SCA_END_DT;

    private int SCA_VCA_ID;

    public int getSCA_ID() {
        return SCA_ID;
    }

    public void setSCA_ID(int SCA_ID) {
        this.SCA_ID = SCA_ID;
    }

    public String getSCA_TITLE() {
        return SCA_TITLE;
    }

    public void setSCA_TITLE(String SCA_TITLE) {
        this.SCA_TITLE = SCA_TITLE;
    }

    public String getSCA_CONTNET() {
        return SCA_CONTNET;
    }

    public void setSCA_CONTNET(String SCA_CONTNET) {
        this.SCA_CONTNET = SCA_CONTNET;
    }

    public String getSCA_SHARE_URL() {
        return SCA_SHARE_URL;
    }

    public void setSCA_SHARE_URL(String SCA_SHARE_URL) {
        this.SCA_SHARE_URL = SCA_SHARE_URL;
    }

    public String getSCA_SHARE_TITLE() {
        return SCA_SHARE_TITLE;
    }

    public void setSCA_SHARE_TITLE(String SCA_SHARE_TITLE) {
        this.SCA_SHARE_TITLE = SCA_SHARE_TITLE;
    }

    public String getSCA_SHARE_DESC() {
        return SCA_SHARE_DESC;
    }

    public void setSCA_SHARE_DESC(String SCA_SHARE_DESC) {
        this.SCA_SHARE_DESC = SCA_SHARE_DESC;
    }

    public String getSCA_SHARE_PIC() {
        return SCA_SHARE_PIC;
    }

    public void setSCA_SHARE_PIC(String SCA_SHARE_PIC) {
        this.SCA_SHARE_PIC = SCA_SHARE_PIC;
    }

    public String getSCA_START_DT() {
        return SCA_START_DT;
    }

    public void setSCA_START_DT(String SCA_START_DT) {
        this.SCA_START_DT = SCA_START_DT;
    }

    public String getSCA_END_DT() {
        return SCA_END_DT;
    }

    public void setSCA_END_DT(String SCA_END_DT) {
        this.SCA_END_DT = SCA_END_DT;
    }

    public int getSCA_VCA_ID() {
        return SCA_VCA_ID;
    }

    public void setSCA_VCA_ID(int SCA_VCA_ID) {
        this.SCA_VCA_ID = SCA_VCA_ID;
    }
}
