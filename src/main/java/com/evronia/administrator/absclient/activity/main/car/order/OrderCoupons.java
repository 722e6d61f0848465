/*
 * Serializable coupon entry that holds int ids, String dates and texts, double amounts, a list of
 * ProductModel items and several boolean flags, each read and written through its own accessor
 * without validation.
 */
package com.evronia.administrator.absclient.activity.main.car.order;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.io.Serializable;
import java.util.List;

public class OrderCoupons implements Serializable {
    /**
     * CSV_ID, VCA_ID, VCT_ID, VCA_VCT_ID and CSV_VCA_ID are independent ints. Nothing here checks
     * any of them against another, and each reads 0 until set.
     */
    private int CSV_ID;
    private int VCA_ID;
    /**
     * Start and end dates are kept as plain Strings next to separate _DESC Strings. No parsing
     * happens here, so the two forms can disagree, and any date comparison is up to the caller.
     */
    private String CSV_START_DT;
    private double VCA_MIN_AMOUNT;
    /**
     * DISPLAY_VCA_DEDUCT_AMOUNT is a separate double from VCA_DEDUCT_AMOUNT and is never derived
     * from it here, so each must be set on its own.
     */
    private double DISPLAY_VCA_DEDUCT_AMOUNT;
    private String CSV_END_DT;
    private String CSV_START_DT_DESC;
    private String CSV_END_DT_DESC;
    private double VCA_DEDUCT_AMOUNT;
    private int VCT_ID;
    private String VCT_DESC;
    private String CSV_CODE;
    private String VCA_NAME;
    /**
     * This stays null until setCouponDeduct runs. Serializing this object succeeds only if the
     * list and every ProductModel in it are Serializable at runtime.
     */
    private List<ProductModel> CouponDeduct;
    private String VCA_DESC;
    private int VCA_VCT_ID;

    private String sharetitle;
    private String sharedesc;
    private String sharephoto;
    private String shareurl;
    private int CSV_VCA_ID;
    /**
     * The field isSelect is exposed as isSelect() and setSelect(boolean). The setter's parameter
     * has a different name, so its assignment needs no this.
     */
    private boolean isSelect=false;
    private boolean disabled=false;
    private boolean will_expire_flag=false;//即将过期标志
    /**
     * usable_flag has no initializer, but as a boolean field it still starts as false, the same as
     * the flags initialized explicitly above.
     */
    private boolean usable_flag;

    /**
     * open defaults to false and changes only through setOpen; no method here flips it
     * automatically.
     */
    private boolean open=false;
    public String getCSV_END_DT_DESC() {
        return CSV_END_DT_DESC;
    }

    public void setCSV_END_DT_DESC(String CSV_END_DT_DESC) {
        this.CSV_END_DT_DESC = CSV_END_DT_DESC;
    }

    public String getVCA_NAME() {
        return VCA_NAME;
    }

    public void setVCA_NAME(String VCA_NAME) {
        this.VCA_NAME = VCA_NAME;
    }

    public int getCSV_ID() {
        return CSV_ID;
    }

    public void setCSV_ID(int CSV_ID) {
        this.CSV_ID = CSV_ID;
    }

    public int getVCA_ID() {
        return VCA_ID;
    }

    public void setVCA_ID(int VCA_ID) {
        this.VCA_ID = VCA_ID;
    }

    public String getCSV_START_DT() {
        return CSV_START_DT;
    }

    public void setCSV_START_DT(String CSV_START_DT) {
        this.CSV_START_DT = CSV_START_DT;
    }

    public double getVCA_MIN_AMOUNT() {
        return VCA_MIN_AMOUNT;
    }

    public void setVCA_MIN_AMOUNT(double VCA_MIN_AMOUNT) {
        this.VCA_MIN_AMOUNT = VCA_MIN_AMOUNT;
    }

    public double getVCA_DEDUCT_AMOUNT() {
        return VCA_DEDUCT_AMOUNT;
    }

    public void setVCA_DEDUCT_AMOUNT(double VCA_DEDUCT_AMOUNT) {
        this.VCA_DEDUCT_AMOUNT = VCA_DEDUCT_AMOUNT;
    }

    public String getCSV_END_DT() {
        return CSV_END_DT;
    }

    public void setCSV_END_DT(String CSV_END_DT) {
        this.CSV_END_DT = CSV_END_DT;
    }

    public String getCSV_START_DT_DESC() {
        return CSV_START_DT_DESC;
    }

    public void setCSV_START_DT_DESC(String CSV_START_DT_DESC) {
        this.CSV_START_DT_DESC = CSV_START_DT_DESC;
    }

    public int getVCT_ID() {
        return VCT_ID;
    }

    public void setVCT_ID(int VCT_ID) {
        this.VCT_ID = VCT_ID;
    }

    public String getVCT_DESC() {
        return VCT_DESC;
    }

    public void setVCT_DESC(String VCT_DESC) {
        this.VCT_DESC = VCT_DESC;
    }

    public String getCSV_CODE() {
        return CSV_CODE;
    }

    public void setCSV_CODE(String CSV_CODE) {
        this.CSV_CODE = CSV_CODE;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public List<ProductModel> getCouponDeduct() {
        return CouponDeduct;
    }

    public void setCouponDeduct(List<ProductModel> couponDeduct) {
        CouponDeduct = couponDeduct;
    }

    public String getVCA_DESC() {
        return VCA_DESC;
    }

    public void setVCA_DESC(String VCA_DESC) {
        this.VCA_DESC = VCA_DESC;
    }

    public int getVCA_VCT_ID() {
        return VCA_VCT_ID;
    }

    public void setVCA_VCT_ID(int VCA_VCT_ID) {
        this.VCA_VCT_ID = VCA_VCT_ID;
    }

    public int getCSV_VCA_ID() {
        return CSV_VCA_ID;
    }

    public void setCSV_VCA_ID(int CSV_VCA_ID) {
        this.CSV_VCA_ID = CSV_VCA_ID;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharephoto() {
        return sharephoto;
    }

    public void setSharephoto(String sharephoto) {
        this.sharephoto = sharephoto;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public void setSharedesc(String sharedesc) {
        this.sharedesc = sharedesc;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isWill_expire_flag() {
        return will_expire_flag;
    }

    public void setWill_expire_flag(boolean will_expire_flag) {
        this.will_expire_flag = will_expire_flag;
    }

    /**
     * The stored double is returned unchanged. Nothing here rounds or formats it, so formatting
     * for display is left to the caller.
     */
    public double getDISPLAY_VCA_DEDUCT_AMOUNT() {
        return DISPLAY_VCA_DEDUCT_AMOUNT;
    }

    public void setDISPLAY_VCA_DEDUCT_AMOUNT(double DISPLAY_VCA_DEDUCT_AMOUNT) {
        this.DISPLAY_VCA_DEDUCT_AMOUNT = DISPLAY_VCA_DEDUCT_AMOUNT;
    }

    public boolean isUsable_flag() {
        return usable_flag;
    }

    /**
     * Any boolean is accepted. Nothing here ties usable_flag to disabled or the other flags, so
     * callers must keep them consistent.
     */
    public void setUsable_flag(boolean usable_flag) {
        this.usable_flag = usable_flag;
    }
}
