/*
 * Holds one delivery address as private fields, each with a plain getter and setter whose name
 * keeps the field's uppercase spelling. Being Serializable, it can be placed in Intent extras or a
 * Bundle.
 */
package com.evronia.administrator.absclient.activity.main.me.address;

import java.io.Serializable;

public class AddressModel implements Serializable{

    /**
     * AddressAdapter compares this with its own MBA_ID to decide which row is checked.
     */
    private int MBA_ID;
    private int MBA_PSP_ID;
    private String MBA_NAME;
    private String MBA_MOBILE;
    /**
     * Numeric ids stored next to the *_DESC text fields; AddressAdapter reads only the text.
     */
    private int PRV_ID;
    private int CTY_ID;
    private int REG_ID;
    /**
     * AddressAdapter shows this after PRV_DESC and CTY_DESC, joined by spaces.
     */
    private String MBA_ADDRESS;
    private boolean MBA_VALID_FLAG;
    /**
     * Display text for the place; REG_DESC does not appear in the adapter's row.
     */
    private String PRV_DESC;
    private String CTY_DESC;
    private String REG_DESC;
    /**
     * Shows the default badge in AddressAdapter and decides the checked row when no positive id is
     * given.
     */
    private boolean MBA_DEFAULT_FLAG;

    public boolean isMBA_DEFAULT_FLAG() {
        return MBA_DEFAULT_FLAG;
    }

    public void setMBA_DEFAULT_FLAG(boolean MBA_DEFAULT_FLAG) {
        this.MBA_DEFAULT_FLAG = MBA_DEFAULT_FLAG;
    }

    public int getMBA_PSP_ID() {
        return MBA_PSP_ID;
    }

    public void setMBA_PSP_ID(int MBA_PSP_ID) {
        this.MBA_PSP_ID = MBA_PSP_ID;
    }

    public String getCTY_DESC() {
        return CTY_DESC;
    }

    public void setCTY_DESC(String CTY_DESC) {
        this.CTY_DESC = CTY_DESC;
    }

    public int getMBA_ID() {
        return MBA_ID;
    }

    public void setMBA_ID(int MBA_ID) {
        this.MBA_ID = MBA_ID;
    }

    public String getREG_DESC() {
        return REG_DESC;
    }

    public void setREG_DESC(String REG_DESC) {
        this.REG_DESC = REG_DESC;
    }

    public int getREG_ID() {
        return REG_ID;
    }

    public void setREG_ID(int REG_ID) {
        this.REG_ID = REG_ID;
    }

    public String getMBA_NAME() {
        return MBA_NAME;
    }

    public void setMBA_NAME(String MBA_NAME) {
        this.MBA_NAME = MBA_NAME;
    }

    public String getPRV_DESC() {
        return PRV_DESC;
    }

    public void setPRV_DESC(String PRV_DESC) {
        this.PRV_DESC = PRV_DESC;
    }

    public String getMBA_ADDRESS() {
        return MBA_ADDRESS;
    }

    public void setMBA_ADDRESS(String MBA_ADDRESS) {
        this.MBA_ADDRESS = MBA_ADDRESS;
    }

    public boolean isMBA_VALID_FLAG() {
        return MBA_VALID_FLAG;
    }

    public void setMBA_VALID_FLAG(boolean MBA_VALID_FLAG) {
        this.MBA_VALID_FLAG = MBA_VALID_FLAG;
    }

    public int getCTY_ID() {
        return CTY_ID;
    }

    public void setCTY_ID(int CTY_ID) {
        this.CTY_ID = CTY_ID;
    }

    public String getMBA_MOBILE() {
        return MBA_MOBILE;
    }

    public void setMBA_MOBILE(String MBA_MOBILE) {
        this.MBA_MOBILE = MBA_MOBILE;
    }

    public int getPRV_ID() {
        return PRV_ID;
    }

    public void setPRV_ID(int PRV_ID) {
        this.PRV_ID = PRV_ID;
    }
}
