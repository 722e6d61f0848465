/*
 * Serializable data holder for one record of five String fields and two int fields, read and
 * written only through plain getters and setters with no validation or derived values; it is the
 * element type of ProductMsgModel's promotions list.
 */
package com.evronia.administrator.absclient.activity.main.home.product;

import java.io.Serializable;

public class PrdActivityModel implements Serializable {
    private String PROM_COLOR;
    private String PROM_CONTENT;
    /**
     * PROM_ID and PROM_TYPE have no initializer, so an unset record reads 0 for both, and every
     * String field reads null until set.
     */
    private int PROM_ID;
    private String PROM_MARK;
    private String PROM_NAME;
    private int PROM_TYPE;
    private String PROM_URL;

    public String getPROM_COLOR() {
        return PROM_COLOR;
    }

    public void setPROM_COLOR(String PROM_COLOR) {
        this.PROM_COLOR = PROM_COLOR;
    }

    public String getPROM_MARK() {
        return PROM_MARK;
    }

    public void setPROM_MARK(String PROM_MARK) {
        this.PROM_MARK = PROM_MARK;
    }

    public int getPROM_TYPE() {
        return PROM_TYPE;
    }

    public void setPROM_TYPE(int PROM_TYPE) {
        this.PROM_TYPE = PROM_TYPE;
    }

    public int getPROM_ID() {
        return PROM_ID;
    }

    public void setPROM_ID(int PROM_ID) {
        this.PROM_ID = PROM_ID;
    }

    public String getPROM_NAME() {
        return PROM_NAME;
    }

    public void setPROM_NAME(String PROM_NAME) {
        this.PROM_NAME = PROM_NAME;
    }

    public String getPROM_URL() {
        return PROM_URL;
    }

    public void setPROM_URL(String PROM_URL) {
        this.PROM_URL = PROM_URL;
    }

    public String getPROM_CONTENT() {
        return PROM_CONTENT;
    }

    public void setPROM_CONTENT(String PROM_CONTENT) {
        this.PROM_CONTENT = PROM_CONTENT;
    }
}
