/*
 * Holds one coupon from the coupon list reply; Gson fills one from each element of the "data"
 * array. Gson matches JSON keys to the field names exactly as written, so renaming a field changes
 * which key it reads. The class is Serializable so the fragment can pass a whole coupon to the
 * product screen inside a Bundle.
 */
package com.evronia.administrator.absclient.activity.main.me.coupons;

import java.io.Serializable;

public class CouponsModel implements Serializable {
    private String VCA_NAME;
    private double VCA_DEDUCT_AMOUNT;
    /**
     * Type id the fragment's tap handling uses to choose a destination: 3 or 7, then 6, then all
     * others.
     */
    private int VCA_VCT_ID;
    private String VCT_DESC;
    /**
     * Sent as "csvid" when requesting this coupon's share data.
     */
    private int CSV_ID;
    private String CSV_CODE;
    private int CSV_VCA_ID;
    private String CSV_START_DT;
    private String CSV_END_DT;
    private String VCA_DESC;
    /**
     * Starts false and changes only if the JSON carries an "open" key or a caller uses setOpen.
     */
    private boolean open = false;
    /**
     * Stays false when the reply omits this key, because the implicit constructor runs the field
     * initializer before Gson fills the fields.
     */
    private boolean VCA_SHAREABLE_FLAG = false;

    public String getVCA_NAME() {
        return VCA_NAME;
    }

    public void setVCA_NAME(String VCA_NAME) {
        this.VCA_NAME = VCA_NAME;
    }

    public double getVCA_DEDUCT_AMOUNT() {
        return VCA_DEDUCT_AMOUNT;
    }

    public void setVCA_DEDUCT_AMOUNT(double VCA_DEDUCT_AMOUNT) {
        this.VCA_DEDUCT_AMOUNT = VCA_DEDUCT_AMOUNT;
    }

    public int getVCA_VCT_ID() {
        return VCA_VCT_ID;
    }

    public void setVCA_VCT_ID(int VCA_VCT_ID) {
        this.VCA_VCT_ID = VCA_VCT_ID;
    }

    public String getVCT_DESC() {
        return VCT_DESC;
    }

    public void setVCT_DESC(String VCT_DESC) {
        this.VCT_DESC = VCT_DESC;
    }

    public int getCSV_ID() {
        return CSV_ID;
    }

    public void setCSV_ID(int CSV_ID) {
        this.CSV_ID = CSV_ID;
    }

    public String getCSV_CODE() {
        return CSV_CODE;
    }

    public void setCSV_CODE(String CSV_CODE) {
        this.CSV_CODE = CSV_CODE;
    }

    public int getCSV_VCA_ID() {
        return CSV_VCA_ID;
    }

    public void setCSV_VCA_ID(int CSV_VCA_ID) {
        this.CSV_VCA_ID = CSV_VCA_ID;
    }

    public String getCSV_START_DT() {
        return CSV_START_DT;
    }

    public void setCSV_START_DT(String CSV_START_DT) {
        this.CSV_START_DT = CSV_START_DT;
    }

    public String getCSV_END_DT() {
        return CSV_END_DT;
    }

    public void setCSV_END_DT(String CSV_END_DT) {
        this.CSV_END_DT = CSV_END_DT;
    }

    public String getVCA_DESC() {
        return VCA_DESC;
    }

    public void setVCA_DESC(String VCA_DESC) {
        this.VCA_DESC = VCA_DESC;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isVCA_SHAREABLE_FLAG() {
        return VCA_SHAREABLE_FLAG;
    }

    public void setVCA_SHAREABLE_FLAG(boolean VCA_SHAREABLE_FLAG) {
        this.VCA_SHAREABLE_FLAG = VCA_SHAREABLE_FLAG;
    }
}
